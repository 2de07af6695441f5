/*
 * Unchecked exception thrown when a client releases a resource it does not hold.
 */
package com.draratro.gemstack.resources;

public class NotOwnerException extends RuntimeException
{
   public NotOwnerException(String s)
   {
      super(s);
   }
}
