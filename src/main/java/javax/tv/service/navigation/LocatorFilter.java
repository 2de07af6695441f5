package javax.tv.service.navigation;

import com.draratro.gemstack.javax.tv.service.navigation.LocatorFilterImpl;

import javax.tv.locator.InvalidLocatorException;
import javax.tv.locator.Locator;
import javax.tv.service.Service;

public final class LocatorFilter extends ServiceFilter
{
   private LocatorFilterImpl filter;

   /**
    * Constructs a filter of entries based on the locators in the
	* <code>locators</code> array.
	* <br>
	* Also note that this does not ensure any uniqueness of the locators in the
	* array (e.g., that the array does not have duplicate references in it), so any
	* golden rules relating to uniqueness still apply.
	*
    *
    * @param locators a list of comparator values to filter against
    *        with the <i>equals</i> operator when filtering entries
    * @throws InvalidLocatorException if locators found in array
    * whose syntax is proven to be invalid by type of locator
    *
    */
   public LocatorFilter( Locator[] locators) throws InvalidLocatorException
   {
      filter = new LocatorFilterImpl(locators);
   }

   /**
    * Retrieves the array of comparator values that are used when
    * filtering entries.
    *
    * @return An array of locators to compare filtered entries with.
    *
    */
   public Locator[] getFilterValue()
   {
      return filter.getFilterValue();
   }

   /**
    * Method to determine whether an object is included in the set.
    *
    * @param obj Service to try to match.
    *
    * @return <code>true</code> if the service matches one of
    * this <code>LocatorFilter</code>'s locators.
    *
    */
   public boolean accept ( Service obj )
   {
      return filter.accept(obj);
   }
}
