/*
 * A mutable commit position: an SCN kept as BigDecimal, a sequence number and a transaction id.
 * Setters change the same instance in place and return it for chaining, e.g.
 * offset.setScn(scn).setSequence(0). No value is validated.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity;

import java.math.BigDecimal;

public class LastCommitOffset {
    private BigDecimal scn;
    private int sequence;
    private String txnId;

    public LastCommitOffset(BigDecimal scn, int sequence, String txnId) {
        this.scn = scn;
        this.sequence = sequence;
        this.txnId = txnId;
    }

    public BigDecimal getScn() {
        return scn;
    }

    public LastCommitOffset setScn(BigDecimal scn) {
        this.scn = scn;
        return this;
    }

    public int getSequence() {
        return sequence;
    }

    public LastCommitOffset setSequence(int sequence) {
        this.sequence = sequence;
        return this;
    }

    public String getTxnId() {
        return txnId;
    }

    public LastCommitOffset setTxnId(String txnId) {
        this.txnId = txnId;
        return this;
    }
}
