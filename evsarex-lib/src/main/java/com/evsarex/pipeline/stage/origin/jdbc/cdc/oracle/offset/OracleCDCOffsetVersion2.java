/*
 * Current Oracle CDC offset shape, linked by OffsetMetadata to version "2" and to
 * OracleCDCOffsetHandlerVersion2, which builds it from a version 1 offset. It keeps the version 1
 * fields but holds a mode string instead of a version. It also adds oldestPending, an
 * OperationStamp. Chained setters let fromOffset and the upgrade path fill every field in one
 * expression.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.offset;

import com.evsarex.pipeline.api.ext.json.JsonIncluded;
import com.evsarex.pipeline.api.ext.json.JsonRule;
import com.evsarex.pipeline.api.ext.json.JsonRuleParameter;
import com.evsarex.pipeline.lib.offset.Offset;
import com.evsarex.pipeline.lib.offset.OffsetMetadata;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion.LocalDateTimeDelegate;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.OperationStamp;

import java.time.LocalDateTime;

@OffsetMetadata(version = "2", handler = OracleCDCOffsetHandlerVersion2.class)
@SuppressWarnings({
    "unused",
    "WeakerAccess"
})
public class OracleCDCOffsetVersion2 extends Offset {

    @JsonIncluded
    private boolean valid = true;

    @JsonIncluded
    private String mode;

    // Unlike version 1, the timestamp is serialized through LocalDateTimeDelegate, which receives
    // the zoneId parameter.
    @JsonIncluded
    @JsonRule(
        strategy = JsonRule.Strategy.DELEGATED,
        delegate = LocalDateTimeDelegate.class,
        parameters = @JsonRuleParameter(key = "zoneId", name = "zoneId")
    )
    private LocalDateTime timestamp;

    @JsonIncluded
    private String scn;

    @JsonIncluded
    private String txnId;

    @JsonIncluded
    private int sequence;

    // May be null; isEmpty treats a null stamp and an uninitialized one alike.
    @JsonIncluded
    private OperationStamp oldestPending;

    // Copies all seven fields from other into this instance and returns this. oldestPending is
    // assigned by reference, so both offsets then share the same OperationStamp.
    public OracleCDCOffsetVersion2 fromOffset(OracleCDCOffsetVersion2 other) {
        return this
            .setValid(other.isValid())
            .setMode(other.getMode())
            .setTimestamp(other.getTimestamp())
            .setScn(other.getScn())
            .setTxnId(other.getTxnId())
            .setSequence(other.getSequence())
            .setOldestPending(other.getOldestPending())
        ;
    }

    public boolean isEmpty() {
        // Empty means no mode, timestamp, SCN or txnId, a sequence of 0 and no initialized
        // oldestPending; valid is not checked. A freshly constructed instance is empty, while one
        // upgraded from a version 1 offset whose txnId is "" is not.
        return mode == null
            && timestamp == null
            && scn == null
            && txnId == null
            && sequence == 0
            && (oldestPending == null || !oldestPending.isInitialized())
        ;
    }

    // Marks the offset invalid in place and returns it for chaining; no other field is cleared.
    public OracleCDCOffsetVersion2 invalidate() {
        this.setValid(false);
        return this;
    }

    public boolean isValid() {
        return valid;
    }

    public OracleCDCOffsetVersion2 setValid(boolean valid) {
        this.valid = valid;
        return this;
    }

    public String getMode() {
        return mode;
    }

    public OracleCDCOffsetVersion2 setMode(String mode) {
        this.mode = mode;
        return this;
    }

    public LocalDateTime getTimestamp() {
        return timestamp;
    }

    public OracleCDCOffsetVersion2 setTimestamp(LocalDateTime timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    public String getScn() {
        return scn;
    }

    public OracleCDCOffsetVersion2 setScn(String scn) {
        this.scn = scn;
        return this;
    }

    public String getTxnId() {
        return txnId;
    }

    public OracleCDCOffsetVersion2 setTxnId(String txnId) {
        this.txnId = txnId;
        return this;
    }

    public int getSequence() {
        return sequence;
    }

    public OracleCDCOffsetVersion2 setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public OperationStamp getOldestPending() {
        return oldestPending;
    }

    public OracleCDCOffsetVersion2 setOldestPending(OperationStamp oldestPending) {
        this.oldestPending = oldestPending;
        return this;
    }

    @Override
    public String toString() {
        return super.toString()
            + ','
            + "valid" + '=' + '\'' + valid + '\'' + ','
            + "mode" + '=' + '\'' + mode + '\'' + ','
            + "timestamp" + '=' + '\'' + timestamp + '\'' + ','
            + "scn" + '=' + '\'' + scn + '\'' + ','
            + "txnId" + '=' + '\'' + txnId + '\'' + ','
            + "sequence" + '=' + '\'' + sequence + '\'' + ','
            + "oldestPending" + '=' + '\'' + oldestPending + '\'' + ','
        ;
    }
}
