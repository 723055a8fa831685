package com.dynatrace.diagnostics.sdk.memento;

import com.dynatrace.diagnostics.sdk.ui.actions.AbstractAction;

import java.util.HashSet;

/**
 * Abstract paste attribute.
 * <h3>Description:</h3>
 * Resolves elements either from the primary source of elements or from the runtime mementos, and keeps track of the
 * elements for which a decision has already been made.
 *
 * <h3>Resolving algorithm:</h3>
 * <pre>
 * 1. try to resolve from primary (unless primary is skipped)
 * 2. if found and a decision is already made or the decision is NO, return it
 * 3. otherwise resolve from the runtime mementos and add the result to the primary
 * </pre>
 *
 * @param <K> The type of stored elements.
 * @param <T> The type of data source (primary cache of elements).
 */
public abstract class AbstractPasteAttribute<K, T extends MementoResolver<K>> implements PasteAttribute<T> {
    private T primary;
    private StatefulObjectBuilder builder;
    private MementoInterface[] runtimeMementos;
    /**
     * Decisions are tracked per element, not per id, so they depend on the element's equals and
     * hashCode.
     */
    private final HashSet<Object> decidedObjects = new HashSet<Object>(0);
    private final boolean autoDecide;
    private final boolean skipPrimary;

    public AbstractPasteAttribute(T primary, boolean autoDecide, boolean skipPrimary) {
       this.primary = primary;
       this.autoDecide = autoDecide;
       this.skipPrimary = skipPrimary;
    }

    protected K resolve(String id) {
       assert id != null;
       K element = null;

       // primary resolve
       if (!skipPrimary) {
          // With skipPrimary set, the primary is never consulted and every id resolves from the
          // runtime mementos.
          element = resolveFromPrimary(primary, id);
          if (element != null) {
             // In auto-decide mode, any element found in the primary is accepted without calling
             // queryDecision.
             if (autoDecide) {
                // mark decision as made
                this.setDecisionMade(element);
                // return resolved element
                return element;
             }

             boolean decisionMade = this.isDecisionMade(element);
             if (decisionMade) {
                // decision already made
                return element;
             } else {
                // Only elements found in the primary and not yet decided are queried. Any answer
                // other than NO falls through and replaces the primary element with the one
                // resolved from the mementos.
                AbstractAction.Decision decision = this.queryDecision(element);
                if (AbstractAction.Decision.NO == decision) {
                   // mark decision as made
                   this.setDecisionMade(element);
                   // return resolved element
                   return element;
                }
             }
          }
       }

       // resolve from mementos
       element = this.resolve(id, runtimeMementos, builder);
       if (element != null) {
          // Storing the memento result in the primary and marking it decided lets later lookups
          // return it without querying again.
          primary.addOrReplace(element);

          // mark decision as made
          this.setDecisionMade(element);
       }

       // This is null when neither the primary nor the mementos yield an element. Nothing is
       // recorded in that case.
       return element;
    }

    public void addElement(K element) {
       primary.addOrReplace(element);
    }

    protected abstract AbstractAction.Decision queryDecision(K element);

    @Override
    public void setStatefulObjectBuilder(StatefulObjectBuilder builder) {
       this.builder = builder;
    }

    @Override
    public void setRuntimeMementos(MementoInterface[] runtimeMementos) {
       this.runtimeMementos = runtimeMementos;
    }

    @Override
    public void setPrimary(T dataSource) {
       this.primary = dataSource;
    }

    @Override
    public T getPrimary() {
       return primary;
    }

    public void addOrReplace(K element) {
       primary.addOrReplace(element);
    }

    protected boolean isDecisionMade(Object element) {
       return this.decidedObjects.contains(element);
    }

    protected void setDecisionMade(Object element) {
       this.decidedObjects.add(element);
    }

    protected MementoInterface[] getRuntimeMementos() {
       return runtimeMementos;
    }

    protected StatefulObjectBuilder getBuilder() {
       return builder;
    }

    public K resolve(String id, MementoInterface[] mementos, StatefulObjectCacheInterface builder) {
       return primary.resolve(id, mementos, builder);
    }

    /**
     * Resolves element by given id from primary cache or other primary source.
     *
     * @param dataSource the data source
     * @param id the id
     */
    protected abstract K resolveFromPrimary(T dataSource, String id);


}
