/*
 * Merges consecutive LOB_WRITE segment records of one LOB into a single record. The constructor
 * blocks on the first segment and reads its offset, length and type headers. join accepts a
 * following wrapper only if it is a LOB_WRITE of the same type whose offset equals the end of the
 * previous segment. getRecord concatenates the segment contents under the LOB column field of the
 * last segment's record, or sets that field to null when the summed length exceeds maxLobSize.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.future;

import com.evsarex.pipeline.api.Field;
import com.evsarex.pipeline.api.Record;
import com.evsarex.pipeline.lib.jdbc.OracleCDCOperation;
import com.evsarex.pipeline.lib.jdbc.parser.sql.LobOperationHandler;
import com.evsarex.pipeline.lib.jdbc.parser.sql.LobType;
import com.evsarex.pipeline.lib.jdbc.parser.sql.MetaHeader;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.domain.OracleCDCConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeoutException;

import org.jetbrains.annotations.Nullable;

class LobFromFileGroup extends FutureGroup {

  /**
   * Resolved segment records in join order; the first supplies the LOB column name, and the last
   * is the record that gets returned.
   */
  List<Record> lobSegments = new ArrayList<>();
  String lobType;
  int maxLobSize;

  /**
   * nextContentIndex is the offset the next segment must start at, and totalCount is the sum of
   * the accepted lengths. Example: a first segment at offset 0 with length 4000 gives 4000 and
   * 4000. A next segment at offset 4000 with length 1000 is joined and gives 5000 and 5000.
   */
  int nextContentIndex = 0;
  int totalCount = 0;

  public LobFromFileGroup(FutureWrapper firstSegmentWrapper, int maxLobSize) throws ExecutionException,
      InterruptedException, ParsingTimeoutException {
    this.maxLobSize = maxLobSize;

    Record firstSegment;
    try {
      // Waits at most FUTURE_GET_TIMEOUT units of FUTURE_GET_TIMEOUT_UNIT. A missing or non-numeric
      // offset or length header makes parseInt throw NumberFormatException.
      firstSegment = firstSegmentWrapper.getFuture().get(OracleCDCConstants.FUTURE_GET_TIMEOUT, OracleCDCConstants.FUTURE_GET_TIMEOUT_UNIT);
    } catch (TimeoutException exception) {
      throw new ParsingTimeoutException(exception);
    }

    int lobOffset = Integer.parseInt(firstSegment.getHeader().getAttribute(MetaHeader.LOB_OFFSET_HEADER.string()));
    int lobLength = Integer.parseInt(firstSegment.getHeader().getAttribute(MetaHeader.LOB_LENGTH_HEADER.string()));
    lobType = firstSegment.getHeader().getAttribute(MetaHeader.LOB_TYPE_HEADER.string());

    totalCount = lobLength;
    nextContentIndex = lobOffset + lobLength;

    lobSegments.add(firstSegment);
    futureWrappers.add(firstSegmentWrapper);
  }

  private Record getBlobRecord() throws IOException {
    byte[] fullBlob = null;
    ByteArrayOutputStream lobContent = new ByteArrayOutputStream();

    String lobFieldPath =
        "/" + lobSegments.get(0).getHeader().getAttribute(MetaHeader.LOB_COLUMN_HEADER.string());

    // A maxLobSize of zero or less means no limit. Example: a maxLobSize of 4500 against a
    // totalCount of 5000 skips the loop, so the field is set to null.
    if (maxLobSize <= 0 || totalCount <= maxLobSize) {


      for (Record segment : lobSegments) {
        lobContent.write(segment.get(lobFieldPath).getValueAsByteArray());
        // Taken after each write, so once the loop ends it holds every segment's bytes in join
        // order.
        fullBlob = lobContent.toByteArray();
      }
    }

    // The merged value overwrites the field in the last segment's record itself, and that record
    // object is returned.
    Record lastRecord = lobSegments.get(lobSegments.size() - 1);
    lastRecord.set(lobFieldPath, Field.create(fullBlob));
    return lastRecord;
  }

  public Record getClobRecord() {
    String fullClob = null;
    StringBuilder stringBuilder = new StringBuilder();

    String lobFieldPath =
        "/" + lobSegments.get(0).getHeader().getAttribute(MetaHeader.LOB_COLUMN_HEADER.string());

    if (maxLobSize <= 0 || totalCount <= maxLobSize) {

      for (Record segment : lobSegments) {
        String clobSegment = segment.get(lobFieldPath).getValueAsString();
        // Segments longer than two characters lose their first and last character, so "xabcy"
        // contributes "abc"; a segment such as "ab" is appended whole.
        if (clobSegment.length() > 2) {
          stringBuilder.append(clobSegment.substring(1, clobSegment.length() - 1));
        } else {
          stringBuilder.append(clobSegment);
        }
      }
      fullClob = stringBuilder.toString();
    }

    Record lastRecord = lobSegments.get(lobSegments.size() - 1);
    lastRecord.set(lobFieldPath, Field.create(fullClob));
    return lastRecord;
  }
  @Override
  public Record getRecord() throws ExecutionException, InterruptedException, IOException {
    Record record = null;
    if (!lobSegments.isEmpty()) {

      // Any type other than the BLOB name takes the character path.
      if (lobType.equals(LobType.BLOB.getName())) {
        record = getBlobRecord();
      } else {
        record = getClobRecord();
      }

      LobOperationHandler.removeMetaColumns(record.getHeader());
    }
    return record;
  }

  @Override
  public @Nullable FutureGroup join(FutureWrapper other) throws ExecutionException, InterruptedException, ParsingTimeoutException {
    FutureGroup result = this;
    // A wrapper that is not a LOB_WRITE ends the group without its future being resolved. A
    // LOB_WRITE is resolved here, and a type mismatch or an offset gap or overlap returns null
    // with no state changed. The rejected wrapper stays in the aggregator and is resolved again as
    // the next item.
    if (other.getOpCode() == OracleCDCOperation.LOB_WRITE.getCode()) {

      Record newSegment;
      try {
        newSegment = other.getFuture().get(OracleCDCConstants.FUTURE_GET_TIMEOUT, OracleCDCConstants.FUTURE_GET_TIMEOUT_UNIT);
      } catch (TimeoutException exception) {
        throw new ParsingTimeoutException(exception);
      }

      String otherLobType = newSegment.getHeader().getAttribute(MetaHeader.LOB_TYPE_HEADER.string());
      int lobOffset = Integer.parseInt(newSegment.getHeader().getAttribute(MetaHeader.LOB_OFFSET_HEADER.string()));

      if (lobType.equals(otherLobType) && lobOffset == nextContentIndex) {

        // Length is parsed only once the segment is accepted.
        int lobLength = Integer.parseInt(newSegment.getHeader().getAttribute(MetaHeader.LOB_LENGTH_HEADER.string()));

        lobSegments.add(newSegment);
        futureWrappers.add(other);
        nextContentIndex = lobLength + lobOffset;
        totalCount += lobLength;
      } else {
        result = null;
      }
    } else {
      result = null;
    }
    return result;
  }

}
