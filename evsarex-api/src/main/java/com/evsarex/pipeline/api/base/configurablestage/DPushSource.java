package com.evsarex.pipeline.api.base.configurablestage;

import com.evsarex.pipeline.api.PushSource;
import com.evsarex.pipeline.api.StageException;

import java.util.List;
import java.util.Map;

/**
 * The class the runtime calls for a push source declared by configs: it makes the real source
 * with createPushSource at init and passes the runtime's calls on to it.
 */
public abstract class DPushSource implements PushSource {

  private PushSource pushSource;

  protected abstract PushSource createPushSource();

  @Override
  public List<ConfigIssue> init(Info info, Context context) {
    pushSource = createPushSource();
    return pushSource.init(info, context);
  }

  @Override
  public void produce(Map<String, String> lastOffsets, int maxBatchSize) throws StageException {
    pushSource.produce(lastOffsets, maxBatchSize);
  }

  @Override
  public void destroy() {
    if (pushSource != null) {
      pushSource.destroy();
    }
  }
}
