/*
 * Reads and writes version 1 Oracle CDC offsets in the legacy "::"-separated string form. Being
 * the first version, it upgrades by handing back its input. Both directions convert the timestamp
 * using a ZoneId read from the "zoneId" parameter key. Any failure is wrapped in an
 * OffsetException that carries the input and the parameters.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.offset;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterators;
import com.evsarex.pipeline.api.StageException;
import com.evsarex.pipeline.lib.offset.OffsetException;
import com.evsarex.pipeline.lib.offset.OffsetHandler;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCOffsetError;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Handler of offsets at version 1.
 * */

@SuppressWarnings({
    "ClassWithoutLogger",
    "unused",
    "WeakerAccess"
})
public class OracleCDCOffsetHandlerVersion1 implements OffsetHandler<OracleCDCOffsetVersion1, OracleCDCOffsetVersion1> {

  @Override
  public OracleCDCOffsetVersion1 upgrade(OracleCDCOffsetVersion1 entity, Map<?, ?> parameters) {
    // Version 1 has no predecessor, so the same instance is returned and no copy is made.
    return entity;
  }

  @Override
  public OracleCDCOffsetVersion1 deserializeLegacy(String entity, Map<?, ?> parameters) throws OffsetException {
    OracleCDCOffsetVersion1 offsetEntity = new OracleCDCOffsetVersion1();

    // A null or blank input skips both branches and returns a fresh valid offset with every field
    // unset, while the literal "NULL" yields an invalidated offset.
    try {
      //LEGACY: NULL
      if (entity != null && entity.equals("NULL")) {
        offsetEntity.invalidate();
      } else if (!StringUtils.isBlank(entity)) {
        ZoneId zoneId = (ZoneId)parameters.get("zoneId");

        // Tokens are version, epoch seconds (only for "v3"), SCN, sequence and an optional
        // transaction id. For example, "v3::100::555::2::t1" gives a timestamp 100 seconds after
        // the epoch in zoneId, SCN "555", sequence 2 and txnId "t1". By contrast, "x::555::2"
        // gives a null timestamp and an empty txnId.
        Iterator<String> tokens = Iterators.forArray(entity.split("::"));
        offsetEntity.setVersion(tokens.next());
        offsetEntity.setTimestamp(
            offsetEntity.getVersion().equals("v3")
                ? LocalDateTime.ofInstant(Instant.ofEpochSecond(Long.parseLong(tokens.next())), zoneId)
                : null
        );
        offsetEntity.setScn(tokens.next());
        offsetEntity.setSequence(Integer.parseInt(tokens.next()));
        // A missing fifth token is stored as an empty txnId, not null, which matches
        // serializeLegacy dropping empty ids.
        if (tokens.hasNext()) {
          offsetEntity.setTxnId(tokens.next());
        } else {
          offsetEntity.setTxnId("");
        }
      }
      return offsetEntity;
    } catch (Exception ex) {
      // This catches too few tokens, a non-numeric sequence or seconds value, null parameters, or
      // a "zoneId" value that is not a ZoneId, and reports each as ORACLE_CDC_OFFSET_01.
      throw new OffsetException(new StageException(OracleCDCOffsetError.ORACLE_CDC_OFFSET_01, entity, parameters == null ? null : parameters.toString()));
    }
  }

  public String serializeLegacy(OracleCDCOffsetVersion1 entity, Map<?, ?> parameters) throws OffsetException {
    try {
      ZoneId zoneId = (ZoneId)parameters.get("zoneId");
      List<String> tokens = new ArrayList<>();
      tokens.add(entity.getVersion());
      // Epoch seconds are written only for "v3", so such an offset needs a non-null timestamp and
      // zoneId, or the catch reports ORACLE_CDC_OFFSET_02.
      if (entity.getVersion().equals("v3")) {
        tokens.add(String.valueOf(entity.getTimestamp().atZone(zoneId).toEpochSecond()));
      }
      tokens.add(entity.getScn());
      tokens.add(String.valueOf(entity.getSequence()));
      // Null and empty ids are both omitted, so after a round trip either one reads back as "".
      if (StringUtils.isNotEmpty(entity.getTxnId())) {
        tokens.add(entity.getTxnId());
      }

      return Joiner.on("::").join(tokens);
    } catch (Exception ex) {
      throw new OffsetException(new StageException(OracleCDCOffsetError.ORACLE_CDC_OFFSET_02, entity, parameters == null ? null : parameters.toString()));
    }
  }
}
