package com.draratro.gemstack.javax.tv.service.navigation;

import java.util.NoSuchElementException;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;
import javax.tv.service.navigation.ServiceFilter;
import javax.tv.service.navigation.ServiceIterator;
import javax.tv.service.navigation.ServiceList;
import javax.tv.service.navigation.SortNotAvailableException;

import org.bluray.net.BDLocator;

/**
 * The 'ServiceListImpl' class.
 */
public class ServiceListImpl implements ServiceList {
    /*
     * Collection of services.
     */
    private Service[] services;
    private int size;
    private int sizeDelta;

    /**
     * Returns another ServiceList that references the
     * Service instances in this ServiceList. New ServiceList is sorted based
     * on "Service name" values.
     */
    public ServiceList sortByName() {
        // Create the destination data pump
        ServiceListImpl destService = new ServiceListImpl(size);
        // Walk through each incoming Service
        for (int srcIdx = 0; srcIdx < size; srcIdx++) {
            Service srcService = services[srcIdx];
            // Before this pass the destination holds exactly srcIdx entries, so srcIdx is its
            // current length.
            for (int dstIdx = 0; dstIdx < srcIdx; dstIdx++) {
                // and compare the name with the each Service in the
                // destination list
                Service dstService = destService.services[dstIdx];
                // Insert the new Service in the correct location
                if (srcService.getName().compareTo(dstService.getName()) < 0) {
                    destService.insertServiceAt(srcService, dstIdx);
                    // Marks the service as placed so it is not appended a second time.
                    srcService = null;
                    break;
                }
            }
            if (srcService != null) {
                // The incoming Service "follows" all existing Services
                destService.addService(srcService);
            }
        }
		return destService;
	}

    /**
     * Sorting by logical number is not supported.
     *
     * @exception SortNotAvailableException always, since this implementation does not
     * support a sort order using the Service logical (channel)
     * number.
     */
    public ServiceList sortByNumber()
	throws SortNotAvailableException {
		throw new SortNotAvailableException("Not supported");
	}

    /**
     * Returns the specific Service instance in this list.
     * @return <code>null</code> if the <code>Locator</code> is not found.
     */
    public Service findService(Locator path)
	throws InvalidLocatorException {
        // An empty list returns null before the locator is checked, so a null or non-BDLocator
        // path throws only when the list has entries.
        if (size == 0)
            return null;
        if (path == null)
            throw new InvalidLocatorException(path);
        if (!(path instanceof BDLocator))
            throw new InvalidLocatorException(path, "Not a BDLocator");
        BDLocator bdLoc = (BDLocator)path;
        for (int i = 0; i < size; i++) {
            Service curr = services[i];
	    // Services whose locator is not a BDLocator can never match and are skipped.
	    if (!(curr.getLocator() instanceof BDLocator))
		continue;
            Locator currLoc = curr.getLocator();
            if (bdLoc.equals((BDLocator)currLoc))
                return curr;
        }
        return null; // not found
	}

    /**
     * Returns a list of zero or more Service instances accepted by
     * the filter, in the order of this list. Note that a
     * null input for "filter" causes the same object, "this"
     * to be returned from this method.
     */
    public ServiceList filterServices(ServiceFilter filter) {
        if (filter == null) {
            return this;
        }
        // The default constructor starts with a zero-length array and grows it in steps of 100 as
        // accepted services are added.
        ServiceListImpl filteredList = new ServiceListImpl();
        for (int i = 0; i < size; i++) {
            Service curr = services[i];
            if (filter.accept(curr))
                filteredList.addService(curr);
        }
        return filteredList;
	}

    /**
     * Returns a ServiceIterator for the list.
     * The iterator can be used to walk forward and
     * backward through the list.
     */
    public ServiceIterator createServiceIterator() {
        return new ServiceIteratorImpl();
	}

    /**
     * Returns <code>true</code> if and only if the list contains the
     * given service.
     */
    public boolean contains(Service Nel) {
        return (indexOf(Nel) != -1);
	}

    /**
     * Returns the index in the list of the first occurrence of the specified element.
     */
    public int indexOf(Service Nel) {
        // Because of this check, contains(null) also throws NullPointerException instead of
        // returning false.
        if (Nel == null) {
            // No nulls allowed in the list
            throw new NullPointerException();
        }
        for (int i = 0; i < size; i++) {
            if (services[i].equals(Nel)) {
                return i;
            }
        }
        return -1;
	}

    /**
     * Returns the size of the list.
     */
    public int size() {
        return size;
    }

    /**
     * Return the nth Service in the list.
     * @param i The index to fetch.
     */
    public Service getService(int i) {
        return services[i];
	}

    /**
     * Two lists are equal when they have the same size and
     * equal Service entries at each position.
     */
    public boolean equals(Object Nel) {
		try {
			// A non-ServiceListImpl argument ends in ClassCastException and a null argument in
			// NullPointerException; both are caught below and yield false.
			ServiceListImpl serviceList = (ServiceListImpl)Nel;
			if (serviceList.size != size)
				return false;

			boolean result = true;
			for (int i = 0; result && (i < size); i++) {
				Service e1 = services[i];
				Service e2 = serviceList.services[i];
				// Entries are compared by position, so the same services in a different order are
				// not equal.
				result = (e1 == null ? e2 == null : e1.equals(e2));
			}

			return result;
		} catch (ClassCastException e1) {
			return false;
		} catch (NullPointerException e2) {
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}


    /**
     * Returns the hashCode of this ServiceList.
     */
    public int hashCode() {
        // The sum does not depend on order, so lists that are equal always get the same hash;
        // overflow simply wraps.
        int result = 0;
        for (int i = 0; i < size; i++) {
            result += services[i].hashCode();
        }
        return result;
    }

    /**
     * Create an empty ServiceList
     */
    public ServiceListImpl() {
        services = new Service[0];
        size = 0;
        sizeDelta = 100;
    }

    /**
     * Create an empty ServiceList with the default size
     */
    public ServiceListImpl(int defSize) {
        services = new Service[defSize];
        int size = 0;
        sizeDelta = 10;
    }

    /**
     * Create a ServiceList from the existing data.
     */
    public ServiceListImpl(Service[] existingList) {
        // The caller's array becomes the backing store as is, so later changes to that array show
        // through in this list.
        services = existingList;
        // The array is treated as full, so the first addService grows it by sizeDelta (10).
        size = existingList.length;
        sizeDelta = 10;
    }

    /**
     * Add the new Service instance to the list.
     */
    public synchronized void addService(Service instance) {
        // Null services are silently ignored, which keeps the list free of nulls as indexOf
        // expects.
        if (instance == null) {
            return;
        }
        if (size == services.length) {
            // Fill the list to the max, extend it
            Service[] newLst = new Service[size + sizeDelta];
            System.arraycopy(services, 0, newLst, 0, size);
            services = newLst;
        }
        // Add the new instance to the end of the list.
        appendService(instance);
    }

    /**
     * Insert the specified service at the indicated location into the list.
     * The index is the base 0 location in the list.
     */
    private void insertServiceAt(Service instance, int index) {
        // shift the later entries up by one
        for (int i = size++; i > index; i--)
            services[i] = services[i - 1];
        services[index] = instance;
    }

    /**
     * Append the specified service to the end of the list.
     */
    private void appendService(Service instance) {
        // The caller must have made room, because this method does not grow the array.
        services[size++] = instance;
	}

    /**
     * Reads the outer list's services and size directly, so services added after creation are seen
     * by the iterator.
     */
    public class ServiceIteratorImpl implements ServiceIterator {

        /*
         * The current iterator value.
         */
        private int iteratorPosition = 0;

        /**
         * Position iterator to the beginning of the list.
         */
        public void toBeginning() {
            iteratorPosition = 0;
	    }

        /**
         * Position iterator to the end of the list.
         */
        public void toEnd() {
            iteratorPosition = size;
	    }

        /**
         * Return the next <code>Service</code> from the list.
         * @return The current Service.
         */
        public Service nextService() {
            // check for an empty list
            if (size == 0) {
                throw new NoSuchElementException("List is empty");
            }

            // check for the end of the list
            if (iteratorPosition == size) {
                throw new NoSuchElementException("End of list reached");
            }

            // Not empty, get the next Service and move on
            Service next = services[iteratorPosition];
            // A nextService followed by previousService returns the same Service twice.
            iteratorPosition++;
            return next;
	    }

        /**
         * Return the previous <code>Service</code> from the list.
         * @return The current Service.
         */
        public Service previousService() {
            // check for an empty list
            if (size == 0) {
                throw new NoSuchElementException("List is empty");
            }

            // Prvent backing up past the beginning
            if (iteratorPosition == 0) {
                throw new NoSuchElementException("Start of list reached");
            }

            // Backup to the previous Service and return it
            iteratorPosition--;
            return services[iteratorPosition];
	    }

        /**
         * Return true if there is another <code>Service</code> to return.
         * @return true if there is another Service to process.
         */
        public boolean hasNext() {
            // check for an empty list
            if (size == 0)
                return false;

            // check for the end of the list
            if (iteratorPosition == size)
                return false;

            // There is another entry to process
            return true;
	    }

        /**
         * Return true if there is a previous <code>Service</code> to return
         * from the list.
         * @return true if there is another Service to process.
         */
        public boolean hasPrevious() {
            // check for an empty list
            if (size == 0)
                return false;

            // check for the start of the list
            if (iteratorPosition == 0)
                return false;

            // A previous entry is available
            return true;
        }
    }
}
