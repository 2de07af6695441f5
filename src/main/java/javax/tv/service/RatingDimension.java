/*
 * A named rating scheme with a count of levels and descriptions per level, which may fail with
 * SIException.
 */
package javax.tv.service;

/**
 * A content rating scheme.
 */
public interface RatingDimension
{
    public String getDimensionName();

    public short getNumberOfLevels();

    public String[] getRatingLevelDescription(short ratingLevel)
        throws SIException;
}
