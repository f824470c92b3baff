/*
 * Handles version 2 offsets by upgrading a version 1 offset field by field. It rejects the legacy
 * string form outright, leaving legacy parsing to the version 1 handler, whose result is then
 * upgraded here.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.offset;

import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.lib.offset.OffsetException;
import com.evsarex.pipeline.lib.offset.OffsetHandler;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.companion.OffsetHelper;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCOffsetError;

import java.util.Map;

/**
 * Handler of offsets at version 2.
 * */

@SuppressWarnings({
    "ClassWithoutLogger",
    "unused",
    "WeakerAccess"
})
public class OracleCDCOffsetHandlerVersion2 implements OffsetHandler<OracleCDCOffsetVersion2, OracleCDCOffsetVersion1> {

  @Override
  public OracleCDCOffsetVersion2 upgrade(OracleCDCOffsetVersion1 entity, Map<?, ?> parameters) {
    // The version string becomes a mode through OffsetHelper.versionToMode. oldestPending has no
    // version 1 counterpart, so it stays null.
    return new OracleCDCOffsetVersion2()
        .setValid(entity.isValid())
        .setMode(OffsetHelper.versionToMode(entity.getVersion()))
        .setTimestamp(entity.getTimestamp())
        .setScn(entity.getScn())
        .setTxnId(entity.getTxnId())
        .setSequence(entity.getSequence())
    ;
  }

  @Override
  public OracleCDCOffsetVersion2 deserializeLegacy(String entity, Map<?, ?> parameters) throws OffsetException {
    // Always throws ORACLE_CDC_OFFSET_03, carrying the input string and the parameters.
    throw new OffsetException(new StageException(OracleCDCOffsetError.ORACLE_CDC_OFFSET_03, entity, parameters == null ? null : parameters.toString()));
  }
}
