/*
 * Mutable bean holding a version 1 Oracle CDC offset: a validity flag, version string, optional
 * timestamp, SCN, transaction id and sequence. The OffsetMetadata annotation ties it to version
 * "1" and to OracleCDCOffsetHandlerVersion1, and the fields marked JsonIncluded are the ones
 * serialized. Setters return this, so the handlers can build or copy an offset in one chained
 * expression.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.offset;

import com.evsarex.pipeline.api.ext.json.JsonIncluded;
import com.evsarex.pipeline.api.ext.json.JsonRule;
import com.evsarex.pipeline.api.ext.json.JsonRuleParameter;
import com.evsarex.pipeline.lib.offset.Offset;
import com.evsarex.pipeline.lib.offset.OffsetMetadata;

import java.time.LocalDateTime;

@OffsetMetadata(version = "1", handler = OracleCDCOffsetHandlerVersion1.class)
@SuppressWarnings({
    "unused",
    "WeakerAccess"
})
public class OracleCDCOffsetVersion1 extends Offset {

    // Starts true; only invalidate or setValid(false) clears it, as happens for the legacy "NULL"
    // string.
    @JsonIncluded
    private boolean valid = true;

    @JsonIncluded
    private String version;

    // Serialized with the built-in LOCAL_DATE_TIME format and given the zoneId parameter. When
    // parsed from the legacy form, it stays null unless the version is "v3".
    @JsonIncluded
    @JsonRule(
        strategy = JsonRule.Strategy.BUILTIN,
        format = JsonRule.Format.LOCAL_DATE_TIME,
        parameters = @JsonRuleParameter(key = "zoneId", name = "zoneId")
    )
    private LocalDateTime timestamp;

    @JsonIncluded
    private String scn;

    @JsonIncluded
    private String txnId;

    // This is a primitive, so 0 stands for unset in isEmpty.
    @JsonIncluded
    private int sequence;

    public OracleCDCOffsetVersion1() {
        super();
    }

    public OracleCDCOffsetVersion1(String version, LocalDateTime timestamp, String scn, int sequence, String txnId) {
        this();
        this.version   = version;
        this.scn       = scn;
        this.timestamp = timestamp;
        this.sequence  = sequence;
        // A null txnId is stored as "", so an offset built through this constructor never reports
        // isEmpty.
        this.txnId = txnId == null ? "" : txnId;
    }

    public boolean isEmpty() {
        // valid is ignored, so an invalidated offset with no other fields set still counts as
        // empty. An empty-string txnId makes the offset non-empty.
        return version == null
                && timestamp == null
                && scn == null
                && txnId == null
                && sequence == 0;
    }

    public OracleCDCOffsetVersion1 invalidate() {
        this.setValid(false);
        return this;
    }

    public boolean isValid() {
        return valid;
    }

    public OracleCDCOffsetVersion1 setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public String getVersion() {
        return version;
    }

    public OracleCDCOffsetVersion1 setVersion(String version) {
        this.version = version;
        return this;
    }

    public LocalDateTime getTimestamp() {
        return timestamp;
    }

    public OracleCDCOffsetVersion1 setTimestamp(LocalDateTime timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getScn() {
        return scn;
    }

    public OracleCDCOffsetVersion1 setScn(String scn) {
        this.scn = scn;
        return this;
    }

    public String getTxnId() {
        return txnId;
    }

    public OracleCDCOffsetVersion1 setTxnId(String txnId) {
        this.txnId = txnId;
        return this;
    }

    public int getSequence() {
        return sequence;
    }

    public OracleCDCOffsetVersion1 setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    @Override
    public String toString() {
        return super.toString()
            + ','
            + "valid" + '=' + '\'' + valid + '\'' + ','
            + "version" + '=' + '\'' + version + '\'' + ','
            + "timestamp" + '=' + '\'' + timestamp + '\'' + ','
            + "scn" + '=' + '\'' + scn + '\'' + ','
            + "txnId" + '=' + '\'' + txnId + '\'' + ','
            + "sequence" + '=' + '\'' + sequence + '\'' + ','
        ;
    }
}
