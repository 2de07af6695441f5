package javax.tv.service.navigation;

/**
 * A named collection of favorite services (none exist on this player).
 */
public interface FavoriteServicesName
{
    public String getName();
}
