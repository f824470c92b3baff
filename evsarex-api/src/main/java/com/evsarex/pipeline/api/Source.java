package com.evsarex.pipeline.api;

/**
 * A stage that brings records into a pipeline.
 */
public interface Source extends Stage<Source.Context> {

  interface Context extends Stage.Context {

    /**
     * Creates an empty record.
     *
     * @param recordSourceId identifies where the record comes from.
     */
    Record createRecord(String recordSourceId);

  }

}
