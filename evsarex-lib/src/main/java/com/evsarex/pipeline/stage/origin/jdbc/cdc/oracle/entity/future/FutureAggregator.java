/*
 * Collects wrapped record futures in arrival order and hands them out as items, merging neighbours
 * when an item's join accepts the next wrapper. add filters LOB operations by the config, and
 * wrapperToItem picks the item type from the op code. The inner iterator walks one shared index
 * over the list, building an item and folding in following wrappers until join returns null.
 * Checked resolution failures are queued in issues instead of thrown. clear resets the list and
 * the cursor together but leaves issues untouched.
 */
package com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.entity.future;

import com.evsarex.pipeline.lib.jdbc.OracleCDCOperation;
import com.evsarex.pipeline.stage.origin.jdbc.cdc.oracle.OracleCDCConfigBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;

/**
 * Container for futures
 *
 * Provide an Iterator that groups LOB segments if they are neighbours. This is used because a BLOB or CLOB row
 * is saved to disk and represented with multiple LOB segment records. These need to be joined into one.
 */
public class FutureAggregator implements Iterable<FutureItem> {

  OracleCDCConfigBean configBean;
  List<FutureWrapper> futureWrappers = new ArrayList<>();
  FutureItemIterator iterator = new FutureItemIterator();

  Queue<Exception> issues = new LinkedList<>();

  public FutureAggregator(OracleCDCConfigBean configBean) {
    this.configBean = configBean;
  }

  /**
   * LOB operations are dropped when LOBs are disabled; every other operation is kept.
   */
  public void add(FutureWrapper futureWrapper) {
    if (OracleCDCOperation.isLobOperation(futureWrapper.getOpCode())) {
      if (configBean.lobsEnabled) {
        futureWrappers.add(futureWrapper);
      }
    } else {
      futureWrappers.add(futureWrapper);
    }
  }

  public void clear() {
    futureWrappers = new ArrayList<>();
    iterator = new FutureItemIterator();
  }

  public Queue<Exception> issues() {
    return issues;
  }

  /**
   * INSERT and LOB_WRITE items resolve their future in their constructors, so this call can block
   * and throw; any other code becomes a SingleFuture without waiting.
   */
  public FutureItem wrapperToItem(FutureWrapper futureWrapper) throws ExecutionException, InterruptedException, ParsingTimeoutException {
    FutureItem futureItem;
    switch (OracleCDCOperation.fromOpCode(futureWrapper.getOpCode())) {
      case INSERT:
        futureItem = new PotentialInsertGroup(futureWrapper, configBean);
        break;
      case LOB_WRITE:
        futureItem = new LobFromFileGroup(futureWrapper, configBean.maxLobSize);
        break;
      default:
        futureItem = new SingleFuture(futureWrapper);
    }
    return futureItem;
  }

  class FutureItemIterator implements Iterator<FutureItem> {

    int index = 0;

    @Override
    public boolean hasNext() {
      return index < futureWrappers.size();
    }

    private FutureWrapper poll() throws NoSuchElementException {
      if (index >= futureWrappers.size()) {
        throw new NoSuchElementException("No more futures left in the FutureAggregator");
      }
      return futureWrappers.get(index++);
    }

    private FutureWrapper peek() throws NoSuchElementException {
      if (index >= futureWrappers.size()) {
        throw new NoSuchElementException("No more futures left in the FutureAggregator");
      }
      return futureWrappers.get(index);
    }

    private FutureItem pollAsFutureItem() throws NoSuchElementException, ExecutionException, InterruptedException, ParsingTimeoutException {
      return wrapperToItem(poll());
    }

    /**
     * Example: [LOB_WRITE offset 0 length 10, LOB_WRITE offset 10 length 5, UPDATE] yields one LOB
     * group of two segments. The UPDATE is left for the next call, because a rejected wrapper is
     * only peeked.
     */
    private FutureItem joinFutures() throws NoSuchElementException {

      FutureItem currentItem = null;

      try {

        currentItem = pollAsFutureItem();
        while (hasNext()) {
          FutureWrapper nextItem = peek();
          FutureGroup group = currentItem.join(nextItem);
          if (group == null) {
            break;
          } else {
            currentItem = group;
          }
          poll();
        }
        return currentItem;
      } catch (InterruptedException | ExecutionException | ParsingTimeoutException exception) {
        issues.add(exception);

        //Skip parsing the failed future (already consumed if the first one failed)
        if (currentItem != null) {
          poll();
        }

        return currentItem;
      }
    }

    @Override
    public FutureItem next() throws NoSuchElementException {
      return joinFutures();
    }
  }

  /**
   * Returns the same cursor every time, so a second loop continues where the previous one stopped
   * until clear() is called.
   */
  @NotNull
  @Override
  public Iterator<FutureItem> iterator() {
    return iterator;
  }
}
