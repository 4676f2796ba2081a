package uu.os.lang;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Page of search results with used criteria and total number of entries.
 *
 * @param <E> entry type
 * @param <C> criteria type
 */
public class ResultList<E, C> implements Iterable<E> {

    /**
     * Entries on page displayed to user.
     */
    private List<E> pageEntries = new ArrayList<E>();
    /**
     * Search criteria used for search operation.
     */
    private C criteria;
    /**
     * Total number of search entries.
     */
    private int totalSize;

    public ResultList() {
        super();
    }

    /**
     * A null list keeps the empty default. A given list is stored by reference, not copied.
     */
    public ResultList(List<E> pageEntries, C criteria, int totalSize) {
        this();
        if (pageEntries != null) {
            this.pageEntries = pageEntries;
        }
        this.criteria = criteria;
        this.totalSize = totalSize;
    }

    /**
     * Returns the internal list, so changes to it show through size, get and iteration.
     */
    public List<E> getPageEntries() {
        return pageEntries;
    }

    public C getCriteria() {
        return criteria;
    }

    /**
     * Independent of the page size, e.g. a page of 10 out of 235 hits gives size() 10 and
     * getTotalSize() 235.
     */
    public int getTotalSize() {
        return totalSize;
    }

    @Override
    public Iterator<E> iterator() {
        return pageEntries.iterator();
    }

    public int size() {
        return pageEntries.size();
    }

    public E get(int index) {
        return pageEntries.get(index);
    }

    public boolean isEmpty() {
        return pageEntries.isEmpty();
    }

    public Object[] toArray() {
        return pageEntries.toArray();
    }

    public <T> T[] toArray(T[] a) {
        return pageEntries.toArray(a);
    }

}
