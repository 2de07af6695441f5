package javax.tv.service.navigation;

import com.draratro.gemstack.javax.tv.service.navigation.SIElementFilterImpl;

import javax.tv.service.SIElement;
import javax.tv.service.Service;

/**
 * This filter perform a <code>SIElement</code> filter (service to SI)
 * In this case we filter <code>Service</code> with <code>SIElement</code>
 *
 *
 */
public final class SIElementFilter extends ServiceFilter {
    /**
     * Reference to implementation of <code>SIElementFilter</code>.
     * all operations are forward to this implementation
     */
    private SIElementFilterImpl filter;

    /**
     * Retrieves a filter that identifies <code>Service</code>
     * instances that have an associated <code>SIElement</code> instance
     * in a collection of <code>Service</code> instances
     * that is the same as the argument <code>SIElement</code> instance,
     * i.e. the <code>SIElement</code> instance identifies a component
     * used by the same <code>Service</code> instance as identified
     * by the argument <code>SIElement</code>.
     * <br>
     * To request the constructor to throws
     * <code>FilterNotSupportedException</code> the below check must be done first.
     * The following conditions (numbered) must be met when constructing a
     * <code>SIElement</code> filter, in order for the exception to be thrown:
     * 1) The Filterable is caller's ServiceFilterFactory's parent N.T. collection.
     *
     * @param element Where <code>Service</code> instances that also have the
     * element as a component will be included in the resulting filter.
     *
     * @throws FilterNotSupportedException if creation of a <code>SIElementFilter</code>
     * with arguments <code>Filterable</code> and <code>element</code> is not supported.
     *
     * @throws NullPointerException if <code>element</code> is null.
     */
    public SIElementFilter(SIElement element) throws FilterNotSupportedException {
        // forwards to Impl
        filter = new SIElementFilterImpl(element);
    }

    /**
     * Retrieves the <code>SIElement</code> to the filter argument specified as
     * an argument into the constructor.
     * @return  <code>SIElement</code> passed as an argument.
     */
    public SIElement getFilterValue() {
        return filter.getFilterValue();
    }

    /**
     * Method to indicate whether a <code>Service</code>
     * has the associated <code>SIElement</code> reference as
     * same as the argument object <code>obj</code>.
     *
     * @param obj The <code>Service</code> to test for the SI element.
     * @return <code>true</code> if <code>obj</code> matches.
     *
     * @throws NullPointerException  if <code>obj</code> is null.
     */
    public boolean accept(Service obj) {
        return filter.accept(obj);
    }
}
