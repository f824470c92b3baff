package com.evsarex.pipeline.api;

/**
 * A configuration problem found at init, created through a {@link ConfigIssueContext}. It is
 * also the {@link Stage.ConfigIssue} that stages report.
 */
public interface ConfigIssue extends Stage.ConfigIssue {
}
