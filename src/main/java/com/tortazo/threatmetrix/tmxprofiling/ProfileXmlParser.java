/*
 * Turns a raw input stream into profile settings. load buffers the stream with readStreamBytes,
 * passes the bytes with a key and nonce to CryptoUtils.decryptToString, and feeds the resulting
 * text to parseXml, timing both steps through TimingRecorder. parseXml walks the document with an
 * XmlPullParser. At each start tag, dispatchElement checks the name against seven list elements
 * and, on a match, lets a sub-parser consume events up to that list's closing tag and fill one
 * collection field. Other element names become the current tag, and their text goes through
 * readScalarField into one of the public scalar fields. All results stay in public mutable fields
 * of this instance, read by callers after load or parseXml returns.
 */
package com.tortazo.threatmetrix.tmxprofiling;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Handles parsing of xml data
 */

public class ProfileXmlParser {

    /**
     * Resolved once, when the class is initialized, by StringDecryptor.decrypt.
     */
    private static final String STR_SIGNING_KEY_PART_1 =
            StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d19d), (char) (XorSeed3445.value() ^ 0x3445fbd9));
    private static final int NO_MATCH = -1;
    /**
     * The size check uses >=, so a stream of exactly 1,048,576 bytes is rejected as well as any
     * longer one.
     */
    private static final int MAX_READ_BYTES = 1 << 20;             // cap on bytes read from a stream

    /** Buffer size for reading from input streams. */
    private static final int BUFFER_SIZE = 1 << 12;

    private static final String STR_SIGNING_KEY_PART_2_A =
            StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1c7), (char) (XorSeed3416.value() ^ 0x3416d1a8));

    private static final String STR_SIGNING_KEY_PART_2_B =
            StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185078), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6900));

    /**
     * Every log call in this class passes this tag.
     */
    private static final String LOG_TAG = LogUtil.newTag(ProfileXmlParser.class);
    // Feature flags and scalars.
    public boolean featureFlagOne;
    /**
     * Each scalar keeps its constructor default until readScalarField sees text for its element. A
     * later occurrence of the same element overwrites the earlier value, and a failed or skipped
     * parse leaves the previous value in place.
     */
    public boolean featureFlagTwo;
    public boolean featureFlagThree;
    public long intervalMillis;
    public long thresholdMillis;
    public int versionCode;
    public int maxRetries;
    public int minSampleCount;
    public int sampleRate;
    public int batchSize;
    public int queueDepth;
    public int connectTimeout;
    public int readTimeout;
    public int retryLimit;
    public int priorityLevel;
    public int batchLimit;
    public int flushInterval;
    public int bufferLimit;
    public int sampleLimit;
    public int sessionTimeout;
    public int maxEntries;
    public String profileName;
    public String endpointUrl;
    public String hostName;
    public String versionName;
    public String defaultLocale;
    // Value lists extracted during parsing.
    public final List<String> stringListOne;
    /**
     * These final collections are never cleared, so entries accumulate over every list element
     * parsed and over repeated calls to parseXml or load on the same instance. The sets drop
     * duplicate values; the lists keep duplicates in document order.
     */
    public final List<String> stringListTwo;
    public final List<String> stringListThree;
    public final Set<String> nameSet;
    public final Set<String> domainSet;
    /**
     * Stays null until a host-set element is parsed. Each such element replaces it with a fresh
     * set, so callers can tell "never sent" (null) from "sent but empty".
     */
    @Nullable
    public HashSet<String> hostSet;
    /**
     * Same lifecycle as hostSet: null until an entry-list element appears, then replaced by a new
     * list at every occurrence.
     */
    @Nullable
    public List<String> entryList;
    /**
     * Zero, false and empty-string defaults mean hasProfileName is false and every numeric setting
     * reads 0 until a document supplies a value.
     */
    public ProfileXmlParser() {
        featureFlagOne = false;
        featureFlagTwo = false;
        featureFlagThree = false;
        intervalMillis = 0;
        thresholdMillis = 0;
        versionCode = 0;
        maxRetries = 0;
        minSampleCount = 0;
        sampleRate = 0;
        batchSize = 0;
        queueDepth = 0;
        connectTimeout = 0;
        readTimeout = 0;
        retryLimit = 0;
        priorityLevel = 0;
        batchLimit = 0;
        flushInterval = 0;
        bufferLimit = 0;
        sampleLimit = 0;
        sessionTimeout = 0;
        maxEntries = 0;
        profileName = "";
        endpointUrl = "";
        hostName = "";
        versionName = "";
        defaultLocale = "";
        stringListOne = new ArrayList<String>();
        stringListTwo = new ArrayList<String>();
        stringListThree = new ArrayList<String>();
        nameSet = new HashSet<String>();
        domainSet = new HashSet<String>();
        hostSet = null;
        entryList = null;
    }
    /**
     * Collects the text of matching child elements into domainSet until the closing tag.
     *
     * @param xmlParser parser positioned at the list's start tag
     * @throws XmlPullParserException on XML parse error
     * @throws IOException on I/O error
     */
    private void parseDomainList(@Nonnull XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // Steps past the list's own start tag, so the loop begins at its first child or text.
        int eventType = xmlParser.next();
        // Updated at each child START_TAG and not cleared at END_TAG. Any text after a child
        // closes is therefore still matched against that child's name until the next start tag.
        String currentTag = "";

        // If the closing name never appears, the loop stops at END_DOCUMENT and control returns to
        // parseXml at the end of input.
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    LogUtil.logger.debug(LOG_TAG,
                            StringDecryptor.decrypt(
                                    "",
                                    (char) (SeedGenerator.getSeedInt() ^ 0x35ca698a),
                                    (char) (XorSeed3445.value() ^ 0x3445fb48),
                                    (char) (SeedGenerator.getSeedInt() ^ 0x35ca6902)));
                    break;
                case XmlPullParser.START_TAG:
                    currentTag = xmlParser.getName();
                    break;
                case XmlPullParser.TEXT:
                    // The guard keeps equals from being called on a null name.
                    if (currentTag == null) {
                        break;
                    }

                    // Only text directly under the expected child name is kept; text under any
                    // other element is logged with that element's name and dropped.
                    if (currentTag.equals(StringDecryptor.decrypt(
                            "",
                            (char) (SeedGenerator.getSeedInt() ^ 0x35ca696d),
                            (char) (XorSeed3445.value() ^ 0x3445fbdd)))) {
                        // Adding a value already present leaves the set unchanged, so repeated
                        // entries collapse to one.
                        domainSet.add(xmlParser.getText());
                    } else {
                        LogUtil.logger.debug(
                                LOG_TAG,
                                StringDecryptor.decrypt(
                                        "",
                                        (char) (XorSeed3416.value() ^ 0x3416d1c6),
                                        (char) (XorSeed3445.value() ^ 0x3445fbdc)) + currentTag);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Only the END_TAG whose name equals the list's closing name ends the method;
                    // closing tags of children fall through. The parser is left on that END_TAG,
                    // and parseXml's next() moves past it, so the main loop never sees it and does
                    // not reset its current tag.
                    if (xmlParser.getName().equals(StringDecryptor.decrypt(
                            "",
                            (char) (XorSeed3416.value() ^ 0x3416d1b3),
                            (char) (XorSeed7818.value() ^ 0x7818507c)))) {
                        return;
                    }
                    break;
                default:
                    LogUtil.logger.warn(LOG_TAG, StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d137), (char) (XorSeed3416.value() ^ 0x3416d1ab)) + eventType);
                    break;
            }
            // Advancing at the bottom means the first event examined is the one right after the
            // list's start tag.
            eventType = xmlParser.next();
        }
    }

    /**
     * Called by parseXml at each START_TAG. A recognized list element is handed to its sub-parser,
     * which consumes events through the list's closing tag, and the method returns true. false
     * tells parseXml to keep the name as a possible scalar element.
     */
    private boolean dispatchElement(XmlPullParser xmlParser) throws IOException, XmlPullParserException {
        String name = xmlParser.getName();
        // match on the hash first, then confirm with the decoded element name
        switch (name.hashCode()) {
            // The hash only narrows the choice; equals must also match. A different name that
            // shares the hash breaks out and yields false.
            case 2563:
                if (name.equals(StringDecryptor.decrypt("",
                        (char) (XorSeed3416.value() ^ 0x3416d134),
                        (char) (XorSeed3416.value() ^ 0x3416d140),
                        (char) (0x3445fbde ^ XorSeed3445.value())))) {
                    // Appends into stringListOne, keeping duplicates.
                    parseRefList(xmlParser);
                    return true;
                }
                break;
            case 2568:
                if (name.equals(StringDecryptor.decrypt("",
                        (char) (XorSeed3445.value() ^ 0x3445fbfd),
                        (char) (XorSeed3445.value() ^ 0x3445fb21),
                        (char) (SeedGenerator.getSeedInt() ^ 0x35ca6901)))) {
                    // Discards any earlier entryList and builds a new one.
                    parseEntryList(xmlParser);
                    return true;
                }
                break;
            case 2474:
                if (name.equals(StringDecryptor.decrypt("",
                        (char) (XorSeed3445.value() ^ 0x3445fbbf),
                        (char) (XorSeed3445.value() ^ 0x3445fbde)))) {
                    // Discards any earlier hostSet and builds a new one.
                    parseHostSet(xmlParser);
                    return true;
                }
                break;
            case 2216:
                if (name.equals(StringDecryptor.decrypt("",
                        (char) (XorSeed3445.value() ^ 0x3445fb9d),
                        (char) (SeedGenerator.getSeedInt() ^ 0x35ca690d)))) {
                    // Appends into stringListTwo.
                    parseHostNames(xmlParser);
                    return true;
                }
                break;
            case 67532:
                if (name.equals(StringDecryptor.decrypt("",
                        (char) (XorSeed7818.value() ^ 0x78185013),
                        (char) (XorSeed3416.value() ^ 0x3416d1a8)))) {
                    // Appends into stringListThree.
                    parseHostList(xmlParser);
                    return true;
                }
                break;
            case 85140:
                if (name.equals(StringDecryptor.decrypt("",
                        (char) (XorSeed3445.value() ^ 0x3445fb19),
                        (char) (XorSeed7818.value() ^ 0x78185006),
                        (char) (XorSeed7818.value() ^ 0x7818507c)))) {
                    // Adds into nameSet.
                    parseTagList(xmlParser);
                    return true;
                }
                break;
            case 76243:
                if (name.equals(StringDecryptor.decrypt("",
                        (char) (XorSeed3445.value() ^ 0x3445fbe7),
                        (char) (XorSeed3416.value() ^ 0x3416d161),
                        (char) (XorSeed7818.value() ^ 0x7818507b)))) {
                    // Adds into domainSet.
                    parseDomainList(xmlParser);
                    return true;
                }
                break;
            default:
                break;
        }
        // Reached for names whose hash is not listed and for hash matches that fail equals.
        return false;
    }

    /**
     * Collects the text of matching child elements into nameSet until the closing tag.
     *
     * @param xmlParser parser positioned at the list's start tag
     * @throws XmlPullParserException on XML parse error
     * @throws IOException on I/O error
     */
    private void parseTagList(@Nonnull XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // Same walk as parseDomainList, starting just after the list's start tag.
        int eventType = xmlParser.next();
        String currentTag = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    LogUtil.logger.debug(LOG_TAG,
                            StringDecryptor.decrypt(
                                    "",
                                    (char) (XorSeed3416.value() ^ 0x3416d15b),
                                    (char) (SeedGenerator.getSeedInt() ^ 0x35ca6901)));
                    break;
                case XmlPullParser.START_TAG:
                    currentTag = xmlParser.getName();
                    break;
                case XmlPullParser.TEXT:
                    if (currentTag == null) {
                        break;
                    }

                    // Only text under the expected child name reaches nameSet; other tags are
                    // logged at debug level.
                    if (currentTag.equals(StringDecryptor.decrypt(
                            "",
                            (char) (XorSeed7818.value() ^ 0x781850c7),
                            (char) (XorSeed3445.value() ^ 0x3445fbdb)))) {
                        // nameSet is a HashSet, so repeated names are stored once and insertion
                        // order is not kept.
                        nameSet.add(xmlParser.getText());
                    } else {
                        LogUtil.logger.debug(
                                LOG_TAG,
                                StringDecryptor.decrypt("",
                                        (char) (XorSeed3445.value() ^ 0x3445fb3a),
                                        (char) (SeedGenerator.getSeedInt() ^ 0x35ca6965),
                                        (char) (XorSeed3416.value() ^ 0x3416d1af)) + currentTag);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Returns with the parser on this closing tag, for parseXml to advance past.
                    if (xmlParser.getName().equals(StringDecryptor.decrypt(
                            "",
                            (char) (XorSeed7818.value() ^ 0x78185064),
                            (char) (XorSeed3445.value() ^ 0x3445fb7e),
                            (char) (XorSeed3445.value() ^ 0x3445fbdc)))) {
                        return;
                    }
                    break;
                default:
                    LogUtil.logger.warn(LOG_TAG, StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x7818501a), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6900), (char) (XorSeed7818.value() ^ 0x78185079)) + eventType);
                    break;
            }
            eventType = xmlParser.next();
        }
    }

    /**
     * Collects the text of matching child elements into stringListThree until the closing tag.
     *
     * @param xmlParser parser positioned at the list's start tag
     * @throws XmlPullParserException on XML parse error
     * @throws IOException on I/O error
     */
    private void parseHostList(@Nonnull XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // Begins on the event after the list start tag, as the other list parsers do.
        int eventType = xmlParser.next();
        String currentTag = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    LogUtil.logger.debug(LOG_TAG,
                            StringDecryptor.decrypt(
                                    "",
                                    (char) (XorSeed3445.value() ^ 0x3445fb7b),
                                    (char) (0x3416d1ae ^ XorSeed3416.value())));
                    break;
                case XmlPullParser.START_TAG:
                    currentTag = xmlParser.getName();
                    break;
                case XmlPullParser.TEXT:
                    if (currentTag == null) {
                        break;
                    }

                    // Text under any other child is logged and dropped instead of added.
                    if (currentTag.equals(StringDecryptor.decrypt(
                            "",
                            (char) (XorSeed7818.value() ^ 0x78185034),
                            (char) (SeedGenerator.getSeedInt() ^ 0x35ca692a),
                            (char) (XorSeed3416.value() ^ 0x3416d1af)))) {
                        // stringListThree is an ArrayList, so repeats are kept in the order they
                        // appear.
                        stringListThree.add(xmlParser.getText());
                    } else {
                        LogUtil.logger.debug(
                                LOG_TAG,
                                StringDecryptor.decrypt("",
                                        (char) (XorSeed3416.value() ^ 0x3416d1e0),
                                        (char) (0x3416d1ae ^ XorSeed3416.value())) + currentTag);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Child closing tags with other names keep the loop running; only this name
                    // ends it.
                    if (xmlParser.getName().equals(StringDecryptor.decrypt(
                            "", (char) (XorSeed3416.value() ^ 0x3416d139), (char) (XorSeed7818.value() ^ 0x781850eb), (char) (0x7818507f ^ XorSeed7818.value())))) {
                        return;
                    }
                    break;
                default:
                    LogUtil.logger.warn(LOG_TAG, StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb59), (char) (XorSeed3416.value() ^ 0x3416d195), (char) (0x7818507f ^ XorSeed7818.value())) + eventType);
                    break;
            }
            eventType = xmlParser.next();
        }
    }

    /**
     * Collects the text of matching child elements into stringListTwo until the closing tag.
     *
     * @param xmlParser parser positioned at the list's start tag
     * @throws XmlPullParserException on XML parse error
     * @throws IOException on I/O error
     */
    private void parseHostNames(@Nonnull XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // Same event walk as the other list parsers; results go to stringListTwo.
        int eventType = xmlParser.next();
        String currentTag = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    LogUtil.logger.debug(LOG_TAG,
                            StringDecryptor.decrypt(
                                    "",
                                    (char) (SeedGenerator.getSeedInt() ^ 0x35ca69d7),
                                    (char) (XorSeed3416.value() ^ 0x3416d1a2)));
                    break;
                case XmlPullParser.START_TAG:
                    currentTag = xmlParser.getName();
                    break;
                case XmlPullParser.TEXT:
                    if (currentTag == null) {
                        break;
                    }

                    // A text event counts only while the last seen start tag has the expected
                    // child name.
                    if (currentTag.equals(StringDecryptor.decrypt(
                            "",
                            (char) (XorSeed7818.value() ^ 0x78185035),
                            (char) (XorSeed3445.value() ^ 0x3445fb7d),
                            (char) (XorSeed3445.value() ^ 0x3445fbd9)))) {
                        // Appended in document order; duplicates are kept.
                        stringListTwo.add(xmlParser.getText());
                    } else {
                        LogUtil.logger.debug(
                                LOG_TAG,
                                StringDecryptor.decrypt("",
                                        (char) (XorSeed7818.value() ^ 0x781850f3),
                                        (char) (0x3445fbd9 ^ XorSeed3445.value())) + currentTag);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Ends the walk on the list's own closing tag and leaves the parser positioned
                    // there.
                    if (xmlParser.getName().equals(StringDecryptor.decrypt(
                            "", (char) (XorSeed3416.value() ^ 0x3416d177), (char) (SeedGenerator.getSeedInt() ^ 0x35ca690c)))) {
                        return;
                    }
                    break;
                default:
                    LogUtil.info(LOG_TAG, StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fbe3), (char) (SeedGenerator.getSeedInt() ^ 0x35ca690d)) + eventType);
                    break;
            }
            eventType = xmlParser.next();
        }
    }

    /**
     * Collects the text of matching child elements into a new hostSet until the closing tag.
     *
     * @param xmlParser parser positioned at the set's start tag
     * @throws XmlPullParserException on XML parse error
     * @throws IOException on I/O error
     */
    private void parseHostSet(@Nonnull XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        int eventType = xmlParser.next();
        // The new set is created after the first next() succeeds and before any child is read. A
        // list with no children still replaces an earlier set with an empty one, while an
        // exception from that first next() leaves the old set in place.
        hostSet = new HashSet<>();
        String currentTag = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    LogUtil.logger.debug(LOG_TAG,
                            StringDecryptor.decrypt(
                                    "",
                                    (char) (SeedGenerator.getSeedInt() ^ 0x35ca6924),
                                    (char) (XorSeed7818.value() ^ 0x78185078)));
                    break;
                case XmlPullParser.START_TAG:
                    currentTag = xmlParser.getName();
                    break;
                case XmlPullParser.TEXT:
                    if (currentTag == null) {
                        break;
                    }

                    // Children with other names are logged and skipped, so they never enter
                    // hostSet.
                    if (currentTag.equals(StringDecryptor.decrypt(
                            "",
                            (char) (XorSeed3445.value() ^ 0x3445fb99),
                            (char) (SeedGenerator.getSeedInt() ^ 0x35ca691e),
                            (char) (XorSeed3445.value() ^ 0x3445fbd9)))) {
                        // hostSet is the set just allocated above, so values from an earlier
                        // host-set element are not carried over.
                        hostSet.add(xmlParser.getText());
                    } else {
                        LogUtil.logger.debug(
                                LOG_TAG,
                                StringDecryptor.decrypt("",
                                        (char) (XorSeed7818.value() ^ 0x7818502e),
                                        (char) (XorSeed7818.value() ^ 0x7818507f)) + currentTag);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Returning here keeps any later sibling elements for parseXml to dispatch.
                    if (xmlParser.getName().equals(StringDecryptor.decrypt("",
                            (char) (XorSeed7818.value() ^ 0x78185024),
                            (char) (XorSeed3416.value() ^ 0x3416d1b3),
                            (char) (XorSeed3416.value() ^ 0x3416d1ac)))) {
                        return;
                    }
                    break;
                default:
                    LogUtil.logger.warn(LOG_TAG, StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca69ba), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6907)) + eventType);
                    break;
            }
            eventType = xmlParser.next();
        }
    }

    /**
     * Collects the text of matching child elements into stringListOne until the closing tag.
     *
     * @param xmlParser parser positioned at the list's start tag
     * @throws XmlPullParserException on XML parse error
     * @throws IOException on I/O error
     */
    private void parseRefList(@Nonnull XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // Steps past the list start tag before the loop, as in the other list parsers.
        int eventType = xmlParser.next();
        String currentTag = "";

        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    LogUtil.logger.debug(LOG_TAG,
                            StringDecryptor.decrypt(
                                    "",
                                    (char) (XorSeed3445.value() ^ 0x3445fb8c),
                                    (char) (XorSeed3445.value() ^ 0x3445fbdc)));
                    break;
                case XmlPullParser.START_TAG:
                    currentTag = xmlParser.getName();
                    break;
                case XmlPullParser.TEXT:
                    if (currentTag == null) {
                        break;
                    }

                    // Only text inside the expected child element is collected into stringListOne.
                    if (currentTag.equals(StringDecryptor.decrypt(
                            "",
                            (char) (SeedGenerator.getSeedInt() ^ 0x35ca699b),
                            (char) (XorSeed3416.value() ^ 0x3416d143),
                            (char) (XorSeed7818.value() ^ 0x7818507d)))) {
                        // Appended without de-duplication, in document order, and kept across
                        // repeated parses.
                        stringListOne.add(xmlParser.getText());
                    } else {
                        LogUtil.logger.debug(
                                LOG_TAG,
                                StringDecryptor.decrypt("",
                                        (char) (XorSeed3445.value() ^ 0x3445fbc9),
                                        (char) (XorSeed3445.value() ^ 0x3445fbda)) + currentTag);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Any other closing tag, including a child's, continues the loop.
                    if (xmlParser.getName().equals(StringDecryptor.decrypt(
                            "", (char) (XorSeed3416.value() ^ 0x3416d167), (char) (XorSeed7818.value() ^ 0x7818507a)))) {
                        return;
                    }
                    break;
                default:
                    LogUtil.logger.warn(LOG_TAG, StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6959), (char) (SeedGenerator.getSeedInt() ^ 0x35ca69df), (char) (XorSeed3445.value() ^ 0x3445fbd8)) + eventType);
                    break;
            }
            eventType = xmlParser.next();
        }
    }

    /**
     * A null stream yields null without reading anything. Otherwise the whole stream is buffered
     * by readStreamBytes, which gives null when the stream is too large or unreadable. The bytes,
     * key and nonce then go to CryptoUtils.decryptToString, whose result is returned as is.
     */
    @Nullable
    public static String decodeStreamToString(@Nullable InputStream rawStream, @Nullable String key, @Nullable String nonce) {
        if (rawStream == null) {
            return null;
        }
        byte[] cipherBytes = readStreamBytes(rawStream);
        return CryptoUtils.decryptToString(cipherBytes, key, nonce);
    }

    /**
     * Parses the top-level element stream into profile fields.
     *
     * @param configStream stream containing XML data
     * @throws InterruptedIOException if parsing is interrupted
     */
    public void parseXml(@Nullable InputStream configStream) throws InterruptedIOException {
        // A null stream returns at once and leaves every field unchanged.
        if (configStream == null) {
            return;
        }
        try {
            // A new parser is built on each call, with the factory's default settings.
            XmlPullParser xmlParser = XmlPullParserFactory.newInstance().newPullParser();
            xmlParser.setInput(new InputStreamReader(configStream));
            // The first event is START_DOCUMENT, which falls to the default branch and is skipped.
            int eventType = xmlParser.getEventType();
            // Starts null, so any text before the first start tag is ignored by readScalarField.
            String currentTag = null;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        // A handled list has already been consumed up to its closing tag. In that
                        // case currentTag keeps whatever it held before, often the parent
                        // element's name.
                        if (!dispatchElement(xmlParser)) {
                            // Only unrecognized elements become candidates for scalar text.
                            currentTag = xmlParser.getName();
                        }
                        break;
                    case XmlPullParser.TEXT:
                        // Numeric elements are parsed here with Integer.parseInt or
                        // Long.parseLong. A NumberFormatException from non-numeric text is not
                        // among the caught types, so it propagates out of parseXml and load.
                        readScalarField(currentTag, xmlParser);
                        break;
                    case XmlPullParser.END_TAG:
                        // Clearing here stops text that follows a closed scalar element, such as
                        // whitespace, from being parsed as that element's value.
                        currentTag = null;
                        break;
                    default:
                        break;
                }
                eventType = xmlParser.next();
            }
        } catch (InterruptedIOException iioe) {
            throw new InterruptedIOException();
        } catch (IOException ioe) {
            // Any other I/O failure is only logged. Fields filled before the failure keep their
            // new values.
            LogUtil.logger.error(LOG_TAG, StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185078), (char) (SeedGenerator.getSeedInt() ^ 0x35ca692d), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6906)), ioe);
        } catch (XmlPullParserException xppe) {
            // Malformed XML is logged as a warning and also keeps the values parsed up to that
            // point.
            LogUtil.warn(
                    LOG_TAG,
                    StringDecryptor.decrypt("",
                            (char) (XorSeed3445.value() ^ 0x3445fbf1),
                            (char) (XorSeed3416.value() ^ 0x3416d13e),
                            (char) (SeedGenerator.getSeedInt() ^ 0x35ca6900)), xppe);
        }
    }

    /**
     * True only when profileName is non-null and non-empty. After construction it is "", so this
     * is false until a document sets it.
     */
    public boolean hasProfileName() {
        return this.profileName != null && !this.profileName.isEmpty();

    }

    /**
     * attr is the current unrecognized element name from parseXml, and the parser sits on a TEXT
     * event. Each hash case assigns one field only after equals confirms the name. Text is used
     * untrimmed, so a numeric value with surrounding spaces, such as " 5", makes parseInt throw.
     */
    private void readScalarField(String attr, XmlPullParser xmlParser){
        // match on the hash first, then confirm with the decoded tag name
            if (attr == null) {
                return;
            }
            // Unlisted hashes and hash matches that fail equals fall to default and change
            // nothing.
            switch (attr.hashCode()) {
                case 81863:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6915), (char) (XorSeed7818.value() ^ 0x781850bb), (char) (0x35ca6901 ^ SeedGenerator.getSeedInt())))) {
                        // A flag is true for any positive integer: "1" or "7" gives true, "0" or
                        // "-2" gives false, and "yes" throws NumberFormatException.
                        this.featureFlagOne = Integer.parseInt(xmlParser.getText()) > 0;
                    }
                    break;
                case 65741:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6933), (char) (XorSeed7818.value() ^ 0x78185079)))) {
                        this.featureFlagTwo = Integer.parseInt(xmlParser.getText()) > 0;
                    }
                    break;
                case 2038048:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb8c), (char) (XorSeed3445.value() ^ 0x3445fb30), (char) (XorSeed3416.value() ^ 0x3416d1ae)))) {
                        this.featureFlagThree = Integer.parseInt(xmlParser.getText()) > 0;
                    }
                    break;
                case 79:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb65), (char) (XorSeed7818.value() ^ 0x7818507a)))) {
                        // The long fields accept any value in long range; int fields throw on
                        // values past the int range, such as 3000000000.
                        this.intervalMillis = Long.parseLong(xmlParser.getText());
                    }
                    break;
                case 68:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185014), (char) (SeedGenerator.getSeedInt() ^ 0x35ca69e8), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6902)))) {
                        this.thresholdMillis = Long.parseLong(xmlParser.getText());
                    }
                    break;
                case 81:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185071), (char) (XorSeed3445.value() ^ 0x3445fbde)))) {
                        // The remaining int cases work the same way: the whole text must be a
                        // base-10 integer.
                        this.versionCode = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 2653:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca692d), (char) (XorSeed7818.value() ^ 0x781850cb), (char) (XorSeed3445.value() ^ 0x3445fbdb)))) {
                        this.maxRetries = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 83861:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6995), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6906)))) {
                        this.minSampleCount = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 83866:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x781850ab), (char) (XorSeed7818.value() ^ 0x781850a9), (char) (XorSeed3445.value() ^ 0x3445fbde)))) {
                        this.sampleRate = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 83873:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6992), (char) (XorSeed3445.value() ^ 0x3445fb1b), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6902)))) {
                        this.batchSize = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 2600270:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185002), (char) (XorSeed3416.value() ^ 0x3416d1df), (char) (XorSeed3445.value() ^ 0x3445fbdf)))) {
                        this.queueDepth = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 65540:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185017), (char) (XorSeed3445.value() ^ 0x3445fbdc)))) {
                        this.connectTimeout = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 65545:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6973), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6900)))) {
                        this.readTimeout = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 65552:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1df), (char) (XorSeed3445.value() ^ 0x3445fbdc)))) {
                        this.retryLimit = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 65556:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6972), (char) (XorSeed3416.value() ^ 0x3416d1ae)))) {
                        this.priorityLevel = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 65542:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb5c), (char) (XorSeed7818.value() ^ 0x781850e4), (char) (XorSeed7818.value() ^ 0x7818507b)))) {
                        this.batchLimit = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 65554:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x781850a2), (char) (XorSeed3445.value() ^ 0x3445fb1c), (char) (0x35ca6901 ^ SeedGenerator.getSeedInt())))) {
                        this.flushInterval = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 65555:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d188), (char) (XorSeed3445.value() ^ 0x3445fb03), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6902)))) {
                        this.bufferLimit = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 83875:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d160), (char) (XorSeed3416.value() ^ 0x3416d1aa)))) {
                        this.sampleLimit = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 83876:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x78185085), (char) (XorSeed7818.value() ^ 0x7818507c)))) {
                        this.sessionTimeout = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 2031979:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca6961), (char) (XorSeed7818.value() ^ 0x7818507a)))) {
                        this.maxEntries = Integer.parseInt(xmlParser.getText());
                    }
                    break;
                case 82311:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1ae), (char) (XorSeed3416.value() ^ 0x3416d132), (char) (XorSeed3416.value() ^ 0x3416d1ab)))) {
                        // The string fields take the raw text, whitespace included, with no
                        // validation.
                        this.versionName = xmlParser.getText();
                    }
                    break;
                case 76653:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fbe4), (char) (XorSeed7818.value() ^ 0x78185079)))) {
                        this.defaultLocale = xmlParser.getText();
                    }
                    break;
                case 78:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1f4), (char) (XorSeed7818.value() ^ 0x7818507c)))) {
                        this.endpointUrl = xmlParser.getText();
                    }
                    break;
                case 83:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca69dc), (char) (XorSeed7818.value() ^ 0x78185078)))) {
                        this.hostName = xmlParser.getText();
                    }
                    break;
                case 119:
                    if (attr.equals(StringDecryptor.decrypt("", (char) (XorSeed7818.value() ^ 0x7818504e), (char) (XorSeed3445.value() ^ 0x3445fbf5), (char) (XorSeed7818.value() ^ 0x78185079)))) {
                        // This is the value hasProfileName tests; element text that is only
                        // whitespace is still non-empty.
                        this.profileName = xmlParser.getText();
                    }
                    break;
                default:
                    break;
            }
    }

    /**
     * Reads child element values of an entry list; values without a dot get a prefix.
     *
     * @param xmlParser parser positioned at the list's start tag
     * @throws XmlPullParserException on XML parse error
     * @throws IOException on I/O error
     */
    private void parseEntryList(@Nonnull XmlPullParser xmlParser) throws XmlPullParserException, IOException {
        // Unlike the other list parsers, next() runs in the loop condition, so the first event
        // read is also the one after the list start tag.
        int eventType;
        // Allocated before any event is read, so an earlier entryList is discarded even when this
        // list has no children.
        entryList = new ArrayList<>();
        String currentTag = "";

        while ((eventType = xmlParser.next()) != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    // Logged at debug level; it does not change entryList.
                    LogUtil.logger.debug(LOG_TAG, StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1c6), (char) (SeedGenerator.getSeedInt() ^ 0x35ca6980), (char) (XorSeed3416.value() ^ 0x3416d1aa)));
                    break;
                case XmlPullParser.START_TAG:
                    currentTag = xmlParser.getName();
                    break;
                case XmlPullParser.TEXT:
                    if (currentTag != null) {
                        // The expected child name is resolved again on every text event.
                        String defaultTag =
                            StringDecryptor.decrypt(
                                "",
                                (char) (XorSeed3416.value() ^ 0x3416d12d),
                                (char) (XorSeed3416.value() ^ 0x3416d10f),
                                (char) (SeedGenerator.getSeedInt() ^ 0x35ca6907));

                        // Text under any other element is logged at warn level and not added.
                        if (currentTag.equals(defaultTag)) {
                            String hostValue = xmlParser.getText();
                            // prefix values that contain no dot
                            if (hostValue.indexOf('.') < 0) {
                                // A value with no dot, such as "abc", gets the fixed prefix in
                                // front; "a.b" is stored unchanged. An empty value contains no
                                // dot, so it becomes the prefix alone.
                                hostValue = StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca69ab), (char) (XorSeed7818.value() ^ 0x7818507d)) + hostValue;
                            }
                            // Kept in document order; duplicates are not removed.
                            entryList.add(hostValue);
                        } else {
                            LogUtil.logger.warn(LOG_TAG, StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d1e3), (char) (SeedGenerator.getSeedInt() ^ 0x35ca694a), (char) (XorSeed7818.value() ^ 0x7818507b)) + currentTag);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Returns on the list's own closing tag, leaving later siblings for parseXml.
                    if (xmlParser.getName().equals(StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fbce), (char) (XorSeed3445.value() ^ 0x3445fbdd)))) {
                        return;
                    }
                    break;
                default:
                    LogUtil.info(LOG_TAG, StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb0a), (char) (XorSeed3416.value() ^ 0x3416d1db), (char) (XorSeed3445.value() ^ 0x3445fbda)) + eventType);
                    break;
            }
        }
    }

    /**
     * Reads the whole stream in 4096-byte chunks. It returns null either when the total reaches
     * MAX_READ_BYTES or when any read fails, so callers cannot tell those two cases apart from the
     * result.
     */
    public static byte[] readStreamBytes(InputStream stream)
    {
        // try-with-resources closes only the output buffer; closing the input stream stays with
        // the caller.
        try (ByteArrayOutputStream buffer = new ByteArrayOutputStream()) {
            byte[] readBuffer = new byte[BUFFER_SIZE];
            long totalBytesRead = 0;
            int bytesRead;
            // read blocks until at least one byte is read or the end of the stream, so the loop
            // ends only on -1, a cap hit or an exception.
            while ((bytesRead = stream.read(readBuffer)) != -1) {
                buffer.write(readBuffer, 0, bytesRead);
                totalBytesRead += bytesRead;
                // Example: after 255 full reads the total is 1,044,480; the 256th read brings it
                // to 1,048,576, which meets the cap.
                if (totalBytesRead >= MAX_READ_BYTES) {
                    LogUtil.logger.warn(LOG_TAG, StringDecryptor.decrypt("", (char) (XorSeed3445.value() ^ 0x3445fb6e), (char) (XorSeed3445.value() ^ 0x3445fbd8)));
                    // Bytes already buffered are thrown away; no truncated data is returned.
                    return null;
                }
            }
            // Reached only when the stream ended below the cap.
            return buffer.toByteArray();
        } catch (IOException e) {
            // An InterruptedIOException is also an IOException, so an interruption during reading
            // ends up as null here rather than being thrown.
            return null;
        }
    }
    /**
     * Entry point that combines decoding and parsing. A null stream, an oversize stream or a read
     * failure leaves every field unchanged without throwing, while an interruption during parsing
     * is rethrown as InterruptedIOException.
     */
    public void load(@Nullable InputStream stream,
                     @Nullable String key,
                     @Nullable String nonce) throws InterruptedIOException {
        // decode the raw stream, then parse the resulting XML text
        long t0 = PrefsUtils.clock.nowMillis();
        // xmlData is null for a null stream or a failed read, and otherwise is whatever
        // CryptoUtils.decryptToString returns.
        String xmlData = decodeStreamToString(stream,key,nonce);
        // The decode time is recorded even when decoding produced null.
        TimingRecorder.getInstance().record(StringDecryptor.decrypt("", (char) (SeedGenerator.getSeedInt() ^ 0x35ca69f5), (char) (XorSeed3445.value() ^ 0x3445fb37), (char) (XorSeed7818.value() ^ 0x78185078)), PrefsUtils.clock.nowMillis() - t0);
        // With no text there is nothing to parse, so the parse timing is not recorded.
        if (xmlData != null) {
            // The text is turned back into UTF-8 bytes because parseXml takes a stream.
            InputStream xmlConfigStream = new ByteArrayInputStream(xmlData.getBytes(StandardCharsets.UTF_8));
            long t1 = PrefsUtils.clock.nowMillis();
            // If this throws InterruptedIOException, the parse timing below is skipped.
            parseXml(xmlConfigStream);
            // Elapsed milliseconds for parseXml alone, measured with the same clock as the decode
            // step.
            TimingRecorder.getInstance().record(StringDecryptor.decrypt("", (char) (XorSeed3416.value() ^ 0x3416d11c), (char) (XorSeed3416.value() ^ 0x3416d1a9)), PrefsUtils.clock.nowMillis() - t1);
        }
    }

}
