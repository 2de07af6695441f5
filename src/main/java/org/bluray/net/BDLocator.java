package org.bluray.net;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.StringTokenizer;

import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

/**
 * The <code>BDLocator</code> class provides a location reference for a
 * specific piece of content on the Blu-ray disc including titles, playlists,
 * playlist marks, playitems, jar files, and sound files.
 * <br>
 * The following syntax describes the Locator format:
 *  <ul>
 * <li>scheme: bd</li>
 * <li>optiontitlepart (disc): &lt;Disc_id in hex&gt;</li>
 * <li>optiontitlepart (title): [.]&lt;Title ID in hex&gt;</li>
 * <li>optionitempart (playlist): PLAYLIST:&lt;PlayList ID in dec&gt;</li>
 * <li>optionelementpart (playitem): .ITEM:&lt;PlayItem ID in dec&gt;</li>
 * <li>optionelementpart (marks): .MARK:&lt;Mark ID in dec&gt;</li>
 * <li>optionelementpart (component tags): &lt;Component Tags (CT)&gt;</li>
 * <li>optionitempart (jarfile): JAR:&lt;JAR ID in dec&gt;</li>
 * <li>optionpathpart: &lt;path to the file in JAR archive&gt;</li>
 * <li>optionitempart (B-D sound file): SOUND:&lt;Sound ID in hex&gt;</li>
 * </ul>
 * Component tags (CT) for PlayItem follow this format:
 * <ul><li>content Type:<ul>
 * <li>V1 for primary video stream</li>
 * <li>V2 for secondary video stream</li>
 * <li>A1 for primary audio stream</li>
 * <li>A2 for secondary audio stream</li>
 * <li>P for PG/IG stream</li></ul></li>
 * <li>':'</li>
 * <li>value (up-to three decimal digits)</li>
 * <li>optional '&' and repeat starting with content type</li></ul>
 */
public class BDLocator
   extends Locator
   implements javax.tv.locator.Locator
{

    private String discId;
    private int titleNumber = -1;
    private int playListId = -1;
    private int playItemId = -1;
    private int markId = -1;
    private String[] componentTags;
    private int soundId = -1;
    private int jarId = -1;
    private String pathSegments = null;

    private String normUrl = null;

    // Disc Id constants
    private static final int DISC_HEX_LEN = 32;

    // Title Number constants
    private static final int TITLE_DIGIT_LEN = 4;
    private static final int TITLE_NUMBER_MAX = 999;

    // Playitem Id constants
    private static final int PI_DIGIT_LEN = 5;
    private static final int PI_ID_MAX = 999;

    // Playlist Id constants
    private static final int PL_DIGIT_LEN = 5;
    private static final int PL_ID_MAX = 1999;

    // Playlist Mark Id constants
    private static final int MARK_DIGIT_LEN = 5;
    private static final int MARK_ID_MAX = 999;

    // Jar Id constants
    private static final int JAR_DIGIT_LEN = 5;
    private static final int JAR_ID_MAX = 99999;

    // Sound Id constants
    private static final int SOUND_DIGIT_LEN = 2;
    private static final int SOUND_ID_MAX = 127;

    // Component Tag constants
    private static final int TAG_DIGIT_LEN = 3;

    // Title Number special values
    private static final int TOP_MENU_TITLE = 0x0000;
    private static final int FIRST_PLAYBACK_TITLE = 0xffff;
    private static final int RESUME_TITLE = 0xfffe;

    /**
     * Create a new <code>BDLocator</code> from a locator string.
     *
     * @param locator the locator string
     * @throws InvalidLocatorException if invalid locator is specified
     */
    public BDLocator(String locator) throws InvalidLocatorException
    {
        super(locator);

        try
        {
            parseURL(locator);
        }
        catch (IndexOutOfBoundsException ex)
        {
            throw new InvalidLocatorException(locator);
        }
    }

    /**
     * Create a new <code>BDLocator</code> based on the specified Playlist.
     *
     * @param discId Disc ID. String length must be 32 chars and
     *            hexadecimal character must be UpperCase
     * @param titleNumber Title number. Must be within 1 to 999, 0,
     *            0xFFFF, 0xFFFE if it's for menu or navigation, must
     *            be -1 if not specified
     * @param playListId Playlist Id to be included in the locator
     * @throws InvalidLocatorException if invalid locator is specified
     */
    public BDLocator(String discId, int titleNumber, int playListId)
       throws InvalidLocatorException
    {
        super(buildURL(discId, titleNumber, playListId, -1, -1, null));
        this.discId = discId;
        this.titleNumber = titleNumber;
        this.playListId = playListId;
    }

    /**
     * Create a new <code>BDLocator</code> based on the specified Playitem or
     * Mark.
     *
     * @param discId Disc ID. String length must be 32 chars and
     *            hexadecimal character must be UpperCase
     * @param titleNumber Title number. Must be within 1 to 999, 0,
     *            0xFFFF, 0xFFFE if it's for menu or navigation, must
     *            be -1 if not specified
     * @param playListId Playlist Id to be included in the locator
     * @param playItemId Playitem Id to be included in the locator.
     *            Must be -1 if not specified
     * @param markId Playlist Mark Id to be included in the locator. Must
     *            be -1 if not specified
     * @param componentTags Array of component-tags
     * @throws InvalidLocatorException if invalid locator is specified
     */
    public BDLocator(String discId, int titleNumber, int playListId,
                     int playItemId, int markId, String[] componentTags)
       throws InvalidLocatorException
    {
        super(buildURL(discId, titleNumber, playListId, playItemId, markId,
            componentTags));
        this.discId = discId;
        this.titleNumber = titleNumber;
        this.playListId = playListId;

        if (playItemId != -1 && markId != -1)
            throw new InvalidLocatorException(
                "cannot specify valid playitem and mark at the same time");
        else if (playItemId == -1 && markId == -1 && componentTags != null &&
            componentTags[0] != null)
            throw new InvalidLocatorException(
                "cannot specify component tags without playitem or mark");

        this.playItemId = playItemId;
        this.markId = markId;
        this.componentTags = componentTags;
    }

    /**
     * Create a new <code>BDLocator</code> based on the specified package.
     * Specify -1 for jarFileId if it's for sound effects.
     *
     * @param discId Disc ID. String length must be 32 chars and
     *            hexadecimal character must be UpperCase
     * @param titleNumber Title number. Must be within 1 to 999, 0,
     *            0xFFFF, 0xFFFE if it's for menu or navigation, must
     *            be -1 if not specified
     * @param jarFileId Jar file id to be included in the locator. 0 to 99999
     * @param soundId Sound file id to be included in the locator. 0 to 127.
     *            These are always hexadecimal value
     * @throws InvalidLocatorException if invalid locator is specified
     */
    public BDLocator(String discId, int titleNumber, int jarFileId,
                     int soundId)
       throws InvalidLocatorException
    {
        super(buildURL(discId, titleNumber, jarFileId, soundId));
        this.discId = discId;
        this.titleNumber = titleNumber;

        if (jarFileId != -1 && soundId != -1)
            throw new InvalidLocatorException(
                "cannot specify valid jar and sound at the same time");

        this.jarId = jarFileId;
        this.soundId = soundId;
    }

    /**
     * Retrieve Disc Id of the Locator. Disc Id is unique for each disc,
     * defined as 32-digits hex string.
     *
     * @return the disc id. <code>null</code> if not included
     */
    public String getDiscId()
    {
        return discId;
    }

    /**
     * Retrieve title number of the Locator. Identifies a title on a
     * Blu-ray Disc.
     *
     * @return the title number. If unspecified(omit) -1 is returned.
     */
    public int getTitleNumber()
    {
        return titleNumber;
    }

    /**
     * Retrieve playlist id. Identifies a playlist on a Blu-ray disc.
     * If omitted, -1 is returned
     *
     * @return the playlist id. -1 if not included
     */
    public int getPlayListId()
    {
        return playListId;
    }

    /**
     * Retrieve playitem id. Identifies a playitem on a Blu-ray disc.
     *
     * @return the  playitem id. -1 if not included
     */
    public int getPlayItemId()
    {
        return playItemId;
    }

    /**
     * Retrieve mark id. Identifies a mark in a playlist on a Blu-ray disc.
     *
     * @return the mark id. -1 if not included
     */
    public int getMarkId()
    {
        return markId;
    }

    /**
     * Retrieve pathSegments of the Locator. path segment is not included
     * in returned string.
     *
     * @return the path segments. <code>null</code> if not included
     */
    public String getPathSegments()
    {
        return pathSegments;
    }

    /**
     * Retrieve jar file id of the Locator.
     *
     * @return the jar file id. -1 if not included
     */
    public int getJarFileId()
    {
        return jarId;
    }

    /**
     * Return sound-id of the Locator.
     *
     * @return the sound id. -1 if not included
     */
    public int getSoundId()
    {
        return soundId;
    }

    /**
     * Retrieve component tag array of the Locator. Each tag in the array
     * follows the following format:
     *
     * <code>[V1,V2,A1,A2,P :]0~999</code>
     *
     * @return the component tags. <code>null</code> if no tag is defined
     */
    public String[] getComponentTags()
    {
        return componentTags;
    }

    // Returns true if this locator refers to a playlist item
    public boolean isPlayListItem()
    {
        return playListId != -1;
    }

    // Returns true if this locator refers to a jar file item
    public boolean isJarFileItem()
    {
        return jarId != -1;
    }

    public boolean isSoundItem()
    {
        return soundId != -1;
    }

    // Return length of continuous digit from head
    private static int getDigitLen(String str, int max, int nextChar)
       throws InvalidLocatorException
    {
        int pos = str.indexOf(nextChar);

        int len = (pos != -1) ? pos : str.length();

        if (len > max)
            throw new InvalidLocatorException("invalid digit: " + str);

        return len;
    }

    // Parse discId & title: format
    // Disc_Hex    .Title_Hex    (PLAYLIST: or other blocks follow)
    // or
    // DISCID      (no title)
    private void parseDiscTitle(String discTitle, int pos)
       throws InvalidLocatorException
    {
        if (pos <= TITLE_DIGIT_LEN)
        {
            int len = getDigitLen(discTitle, TITLE_DIGIT_LEN, '.');

            try
            {
                titleNumber = Integer.parseInt(discTitle.substring(0, len), 16);
            }
            catch (NumberFormatException ex)
            {
                throw new InvalidLocatorException(
                    "invalid number for title number");
            }
        }
        else if (pos == DISC_HEX_LEN)
        {
            discId = discTitle.substring(0, DISC_HEX_LEN);
        }
        else if (pos <= DISC_HEX_LEN + TITLE_DIGIT_LEN + 1)
        {
            discId = discTitle.substring(0, DISC_HEX_LEN);

            int len = getDigitLen(discTitle.substring(DISC_HEX_LEN + 1),
                                  TITLE_DIGIT_LEN, '.');

            try
            {
                titleNumber = Integer.parseInt(
                    discTitle.substring(DISC_HEX_LEN + 1, DISC_HEX_LEN + 1 + len),
                    16);
            }
            catch (NumberFormatException ex)
            {
                throw new InvalidLocatorException(
                    "invalid number for title number");
            }
        }
        else
        {
            throw new InvalidLocatorException("invalid disc id and title number");
        }

        // validate title number
        if (titleNumber != -1 &&
            ! (titleNumber >= 1 && titleNumber <= TITLE_NUMBER_MAX) &&
            titleNumber != TOP_MENU_TITLE &&
            titleNumber != FIRST_PLAYBACK_TITLE &&
            titleNumber != RESUME_TITLE)
        {
            throw new InvalidLocatorException("invalid number " + titleNumber +
                                               " for title number");
        }
    }

    // Parse Component Tags: format
    // [#<tag><value>[& ...]]
    private void parseComponentTags(String tags)
       throws InvalidLocatorException
    {
        String ctags = tags.substring(1);

        StringTokenizer st = new StringTokenizer(ctags, "&");

        String[] tagAry = new String[st.countTokens()];

        String tag;

        int idx = 0;

        while (st.hasMoreTokens() == true)
        {
            tag = st.nextToken();

            // if new tag type is added, update here
            int curTagIdentifierLen;

            if (tag.startsWith("V1:") || tag.startsWith("V2:") ||
                tag.startsWith("A1:") || tag.startsWith("A2:"))
            {
                curTagIdentifierLen = 3;
            }
            else if (tag.startsWith("P:"))
            {
                curTagIdentifierLen = 2;
            }
            else
                throw new InvalidLocatorException("invalid component tag: " + tag);

            if (tag.length() > curTagIdentifierLen + TAG_DIGIT_LEN)
                throw new InvalidLocatorException("invalid component tag: " + tag);

            try
            {
                Integer.parseInt(tag.substring(curTagIdentifierLen));
            }
            catch (NumberFormatException e)
            {
                throw new InvalidLocatorException("invalid number " + tag +
                                                   " for component tag");
            }

            tagAry[idx++] = tag;
        }

        componentTags = tagAry;
    }

    // Parse Playlist PlayItem: format
    // .ITEM#<item_id>[.[#<tag><value>[& ...]]]
    private void parsePlayItem(String subStr /* ".ITEM:..." */)
       throws InvalidLocatorException
    {
        String pi = subStr.substring(".ITEM:".length());

        int len = getDigitLen(pi, PI_DIGIT_LEN, '.');

        try
        {
            playItemId = Integer.parseInt(pi.substring(0, len));
        }
        catch (NumberFormatException ex)
        {
            throw new InvalidLocatorException("invalid number for playitem id");
        }

        // validation
        if (playItemId > PI_ID_MAX)
            throw new InvalidLocatorException("invalid number " + playItemId +
                                               " for playitem id");

        if (pi.length() == len)
        {
            return;
        }
        else
        {
            // parse component-tags
            parseComponentTags(pi.substring(len));
        }
    }

    // Parse Playlist Mark: format
    // .MARK#<mark_id>[.[#<tag><value>[& ...]]]
    private void parsePlayListMark(String subStr /* ".MARK:..." */)
       throws InvalidLocatorException
    {
        String mark = subStr.substring(".MARK:".length());

        int len = getDigitLen(mark, MARK_DIGIT_LEN, '.');

        try
        {
            markId = Integer.parseInt(mark.substring(0, len));
        }
        catch (NumberFormatException ex)
        {
            throw new InvalidLocatorException("invalid number for mark id");
        }

        // validation
        if (markId > MARK_ID_MAX)
            throw new InvalidLocatorException("invalid number " + markId +
                                               " for mark id");

        if (mark.length() == len)
        {
            return;
        }
        else
        {
            // parse component-tags
            parseComponentTags(mark.substring(len));
        }
    }

    // Parse PlayList: format
    // PLAYLIST:#<PlayList_id>[.ITEM#<item_id>[.[#<tag><value>[& ...]]]][.MARK#<mark_id>]
    private void parsePlayList(String subStr /* "PLAYLIST:..." */)
       throws InvalidLocatorException
    {
        String pl = subStr.substring("PLAYLIST:".length());

        int len = getDigitLen(pl, PL_DIGIT_LEN, '.');

        try
        {
            playListId = Integer.parseInt(pl.substring(0, len));
        }
        catch (NumberFormatException ex)
        {
            throw new InvalidLocatorException("invalid number for playlist id");
        }

        // validation
        if (playListId > PL_ID_MAX)
            throw new InvalidLocatorException("invalid number " + playListId +
                                               " for playlist id");

        if (pl.length() == len)
        {
            return;
        }
        else
        {
            // parse next param(s)
            String str = pl.substring(len);

            if (str.startsWith(".ITEM:"))
                parsePlayItem(str);
            else if (str.startsWith(".MARK:"))
                parsePlayListMark(str);
            else
                throw new InvalidLocatorException("invalid playitem/mark id");
        }
    }

    // Parse Jar file: format
    // JAR:#<jar_id>[/[/]<path/name>]
    private void parseJarFile(String subStr)
       throws InvalidLocatorException
    {
        String jar = subStr.substring("JAR:".length());

        int len = getDigitLen(jar, JAR_DIGIT_LEN, '/');

        try
        {
            jarId = Integer.parseInt(jar.substring(0, len));
            // validation
            if (jarId > JAR_ID_MAX)
                throw new InvalidLocatorException("invalid number " + jarId +
                                                   " for jar id");
        }
        catch (NumberFormatException ex)
        {
            throw new InvalidLocatorException("invalid number for jar id");
        }

        if (jar.length() == len)
            return;

        pathSegments = jar.substring(len + 1);
    }

    // Parse Sound effect file: format
    // SOUND:#<sound_id_hex>
    private void parseSound(String subStr /* SOUND:... */)
       throws InvalidLocatorException
    {
        String sound = subStr.substring("SOUND:".length());

        if (sound.length() > SOUND_DIGIT_LEN)
            throw new InvalidLocatorException("invalid sound id");

        try
        {
            soundId = Integer.parseInt(sound, 16);
        }
        catch (NumberFormatException ex)
        {
            throw new InvalidLocatorException("invalid number for sound id");
        }

        if (soundId > SOUND_ID_MAX)
            throw new InvalidLocatorException("invalid number " + soundId +
                                               " for sound id");
    }

    // Parse entire string. Subfunctions are called as needed
    private void parseURL(String str)
       throws InvalidLocatorException
    {
        int pos;

        String discTitle;

        if (str.startsWith("bd:/") == false)
            throw new InvalidLocatorException(
                "BDLocator must start with bd:/");

        // skip scheme
        str = str.substring("bd:/".length());

        // check PLAYLIST:/JAR:/SOUND:/Non-keyword block
        if ((pos = str.indexOf("PLAYLIST:")) != -1)
        {
            if (str.charAt(0) != '/')
                throw new InvalidLocatorException("invalid separator: " +
                                                   str.charAt(0));

            // skip leading '/'
            // Check if DiscID&Title part exists
            // It's optional for PlayList Locator
            if (pos > 1)
            {
                discTitle = str.substring(1);
                parseDiscTitle(discTitle, pos - 2);
            }

            // parse playlist stuff
            parsePlayList(str.substring(pos));
        }
        else if ((pos = str.indexOf("JAR:")) != -1)
        {
            if (str.charAt(0) != '/')
                throw new InvalidLocatorException("invalid separator: " +
                                                   str.charAt(0));

            // skip leading '/'
            // Check if DiscID&Title part exists
            if (pos > 1)
            {
                discTitle = str.substring(1);
                parseDiscTitle(discTitle, pos - 2);
            }

            parseJarFile(str.substring(pos));
        }
        else if ((pos = str.indexOf("SOUND:")) != -1)
        {
            if (str.charAt(0) != '/')
                throw new InvalidLocatorException("invalid separator: " +
                                                   str.charAt(0));

            // skip leading '/'
            // Check if Disc_Title part exists
            if (pos > 1)
            {
                discTitle = str.substring(1);
                parseDiscTitle(discTitle, pos - 2);
            }

            parseSound(str.substring(pos));
        }
        else // must be BDLocator with no playlist keyword
        {
            // check Playlist ID can be omitted
            pos = str.substring(1).indexOf("/");

            // include leading slash
            if (pos != -1 && str.charAt(0) == '/')
            {
                parseDiscTitle(str.substring(1), pos - 1);
            }
            else // Locator without playlist ID only contains Disc ID and Title Number
            {
                discTitle = str.substring(1);
                parseDiscTitle(discTitle, str.length() - 1);
            }
        }
    }

    // Build Disc ID & Title Number part of the Locator
    private static String buildURL(String discId, int titleNumber)
       throws InvalidLocatorException
    {
        StringBuffer urlBuf = new StringBuffer();

        if (discId != null)
        {
            if (discId.length() != DISC_HEX_LEN)
                throw new InvalidLocatorException("invalid disc id: " + discId);

            urlBuf.append(discId);
        }

        if (titleNumber != -1)
        {
            if ((titleNumber < 1 || titleNumber > TITLE_NUMBER_MAX) &&
                titleNumber != TOP_MENU_TITLE &&
                titleNumber != FIRST_PLAYBACK_TITLE &&
                titleNumber != RESUME_TITLE)
            {
                throw new InvalidLocatorException("invalid title number: " +
                                                   titleNumber);
            }

            if (discId != null)
                urlBuf.append(".");

            urlBuf.append(Integer.toHexString(titleNumber));
        }

        return urlBuf.toString();
    }

    // Build URL format from arguments
    private static String buildURL(String discId, int titleNumber,
                                   int playListId, int playItemId, int markId,
                                   String[] componentTags)
       throws InvalidLocatorException
    {
        StringBuffer urlBuf = new StringBuffer("bd://");

        if (discId != null || titleNumber != -1)
        {
            urlBuf.append(buildURL(discId, titleNumber));

            if (playListId != -1)
                urlBuf.append(".");
            else
                return urlBuf.toString();
        }
        else if (playListId == -1)
            // should have either of disc/title id or playlist id
            throw new InvalidLocatorException("invalid disc id/title number/playlist id");

        if (playListId < 0 || playListId > PL_ID_MAX)
            throw new InvalidLocatorException("invalid playlist id: " +
                                               playListId);

        urlBuf.append("PLAYLIST:" +
                      new DecimalFormat("00000").format(playListId));

        if (playItemId != -1)
        {
            if (playItemId < 0 || playItemId > PI_ID_MAX)
                throw new InvalidLocatorException("invalid playitem id: " + playItemId);

            urlBuf.append(".ITEM:" + playItemId);
        }
        else if (markId != -1)
        {
            if (markId < 0 || markId > MARK_ID_MAX)
                throw new InvalidLocatorException("invalid mark id: " + markId);

            urlBuf.append(".MARK:" + markId);
        }


        // add any component tags
        if (componentTags != null)
        {
            urlBuf.append(".");

            for (int i = 0; i < componentTags.length; i++)
            {
                if (i > 0)
                    urlBuf.append("&");

                // get type
                // check for tag integrity and append to buffer
                // only support 5 types now

                int curTagIdentifierLen;

                if (componentTags[i].startsWith("V1:") ||
                    componentTags[i].startsWith("V2:") ||
                    componentTags[i].startsWith("A1:") ||
                    componentTags[i].startsWith("A2:"))
                {
                    curTagIdentifierLen = 3;
                }
                else if (componentTags[i].startsWith("P:"))
                {
                    curTagIdentifierLen = 2;
                }
                else
                    throw new InvalidLocatorException("invalid component tag: " +
                                                       componentTags[i]);

                // check length for tag
                if (componentTags[i].length() > curTagIdentifierLen + TAG_DIGIT_LEN)
                    throw new InvalidLocatorException("invalid component tag: " +
                                                       componentTags[i]);

                try
                {
                    Integer.parseInt(componentTags[i].substring(curTagIdentifierLen));
                }
                catch (NumberFormatException e)
                {
                    throw new InvalidLocatorException("invalid number " +
                                                       componentTags[i] +
                                                       " for component tag");
                }

                urlBuf.append(componentTags[i]);
            }
        }

        return urlBuf.toString();
    }

    // Build URL format from arguments
    private static String buildURL(String discId, int titleNumber,
                                   int jarId, int soundId)
       throws InvalidLocatorException
    {
        StringBuffer urlBuf = new StringBuffer("bd://");

        if (discId != null || titleNumber != -1)
        {
            urlBuf.append(buildURL(discId, titleNumber));

            if (jarId != -1 || soundId != -1)
                urlBuf.append(".");
            else
                return urlBuf.toString();
        }
        else if (jarId == -1 && soundId == -1)
            // should have either of disc/title id or jar/sound package id
            throw new InvalidLocatorException("invalid disc/title/jar/sound ids");

        if (jarId != -1)
        {
            if (jarId < 0 || jarId > JAR_ID_MAX)
                throw new InvalidLocatorException("invalid jar id: " + jarId);

            urlBuf.append("JAR:" + new DecimalFormat("00000").format(jarId));
        }
        else if (soundId != -1)
        {
            if (soundId < 0 || soundId > SOUND_ID_MAX)
                throw new InvalidLocatorException("invalid sound id: " + soundId);

            urlBuf.append("SOUND:" + Integer.toHexString(soundId));
        }

        return urlBuf.toString();
    }

    /*
     * @return true if the object is equal to this object.
     */
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;

        if (obj instanceof BDLocator)
        {
            BDLocator other = (BDLocator) obj;

            try
            {
                if (compareString(this.discId, other.getDiscId()) &&
                   (this.titleNumber == other.getTitleNumber()) &&
                   (this.playListId == other.getPlayListId()) &&
                   (this.playItemId == other.getPlayItemId()) &&
                   (this.markId == other.getMarkId()) &&
                   Arrays.equals(normalizeComponentTags(this.componentTags), // this object's componentTags must be valid
                       normalizeComponentTags(other.getComponentTags())) &&
                   (this.soundId == other.getSoundId()) &&
                   (this.jarId == other.getJarFileId()) &&
                   compareString(this.pathSegments, other.getPathSegments()))
                {
                    return true;
                }
            }
            catch (InvalidLocatorException ex)
            {
            }
        }

        return false;
    }

    private static boolean compareString(String s1, String s2)
    {
        if (s1 == null)
            return s2 == null;
        else
            return s1.equals(s2);
    }

    // Look for index of component-tag that starts with "tag"
    private static int getTagIndex(String[] componentTags, String tag)
    {
        if (componentTags == null || tag == null)
            return -1;

        for (int i = 0; i < componentTags.length; i++)
        {
            if (componentTags[i].startsWith(tag))
                return i;
        }

        return -1;
    }

    // normalization of componentTags
    // inputing Integer.parseInt(String) format
    private static String[] normalizeComponentTags(String[] componentTags)
       throws InvalidLocatorException
    {
        if (componentTags == null)
            return null;

        String[] normTags = new String[componentTags.length];
        int idx = 0;
        int idx2 = 0;
        try
        {
            // we don't care on the appearance in the array
            if ( (idx = getTagIndex(componentTags, "V1:")) != -1)
            {
                normTags[idx2++] = "V1:" +
                        Integer.parseInt(componentTags[idx].substring(3));
            }
            if ( (idx = getTagIndex(componentTags, "V2:")) != -1)
            {
                normTags[idx2++] = "V2:" +
                        Integer.parseInt(componentTags[idx].substring(3));
            }
            if ( (idx = getTagIndex(componentTags, "A1:")) != -1)
            {
                normTags[idx2++] = "A1:" +
                        Integer.parseInt(componentTags[idx].substring(3));
            }
            if ( (idx = getTagIndex(componentTags, "A2:")) != -1)
            {
                normTags[idx2++] = "A2:" +
                        Integer.parseInt(componentTags[idx].substring(3));
            }
            if ( (idx = getTagIndex(componentTags, "P:")) != -1)
            {
                normTags[idx2++] = "P:" +
                        Integer.parseInt(componentTags[idx].substring(2));
            }
        }
        catch (NumberFormatException ex)
        {
            throw new InvalidLocatorException("invalid component tag: " +
                                              componentTags[idx]);
        }

        // check if componentTags.length and idx2 are equal,
        // all componentTags[i] should start with a tag starting V1/V2/A1/A2/P
        if (componentTags.length != idx2)
            throw new InvalidLocatorException("invalid component tags");

        return normTags;
    }

    /*
     * @return The hashcode of the object.
     */
    public int hashCode()
    {
        if (normUrl == null)
        {
            try
            {
                if (jarId == -1 && soundId == -1)
                    normUrl = buildURL(discId, titleNumber, playListId,
                                       playItemId, markId,
                                       normalizeComponentTags(componentTags));
                else
                    normUrl = buildURL(discId, titleNumber, jarId, soundId);
            }
            catch (InvalidLocatorException ex)
            {
            }
        }

        return (normUrl != null) ? normUrl.hashCode() : 0;
    }
}
