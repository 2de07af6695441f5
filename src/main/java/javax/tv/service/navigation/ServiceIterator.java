package javax.tv.service.navigation;

import javax.tv.service.Service;

/**
 * Walks forward and backward through a ServiceList.
 */
public interface ServiceIterator
{
    public void toBeginning();

    public void toEnd();

    public Service nextService();

    public Service previousService();

    public boolean hasNext();

    public boolean hasPrevious();
}
