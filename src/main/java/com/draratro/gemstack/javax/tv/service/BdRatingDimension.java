package com.draratro.gemstack.javax.tv.service;

import javax.tv.service.RatingDimension;
import javax.tv.service.SIException;

public class BdRatingDimension implements RatingDimension {
    static final String DIMENSION_NAME = "BD_ROM_PARENTAL_LOCK";
    static final int NUMBER_LEVELS = 255;

    public BdRatingDimension() {
    }

    /**
     * Specifies the name of this RatingDimension as a String.
     * 
     * @return the dimension as a String
     */
    public String getDimensionName() {
        return DIMENSION_NAME;
    }


    /**
     * Specifies how many distinct rating levels are available in this
     * dimension.
     * 
     * @return the number of levels available in this dimension
     */
    public short getNumberOfLevels() {
        return NUMBER_LEVELS;
    }


    /**
     * Specifies the rating, as description Strings, at a 
     * specified rating level in this dimension.
     * The returned array will contain at least one description.
     * 
     * @param ratingLevel the rating level to be queried
     * @return An array of Strings specifying how to describe the rating level
     * @throws SIException if the specified rating level is not supported by
     *         this dimension
     */
    public String[] getRatingLevelDescription(short ratingLevel) throws SIException {
        if (ratingLevel < 0 || ratingLevel >= NUMBER_LEVELS) {
            throw new SIException("Exception: ratingLevel " + ratingLevel + " not supported");
        }

        return new String[] { String.valueOf(ratingLevel), "Rated " +  String.valueOf(ratingLevel) };
    }
}
