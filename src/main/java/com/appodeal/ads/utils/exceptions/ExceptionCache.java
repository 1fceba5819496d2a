package com.appodeal.ads.utils.exceptions;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.VisibleForTesting;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.ExceptionTracker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Cache for exceptions that allows to store them locally and retrieve if needed.
 * <br>
 * Actual data will be stored in {@link SharedPreferences} so maximum amount of
 * exceptions that can be cached is somewhat limited;
 */
@SuppressWarnings({"PointlessBooleanExpression", "UnusedDeclaration"})
public class ExceptionCache {
    // getExceptions(false) returns at most this many entries.
    @VisibleForTesting
    final int maxVisible = 2;
    // When this many entries are stored, addException tries to drop one before appending.
    @VisibleForTesting
    final int maxExceptions = 10;

    // Loaded lazily by getPrefs and stays null until Appodeal.context is set, so every caller
    // checks for null.
    private SharedPreferences prefs;

    /**
     * Creates new instance of exception cache.
     */
    public ExceptionCache() {
    }

    /**
     * Converts collection into string representation with all elements combined using the delimiter
     * provided.
     * <br>
     * The idea is to "manually" call collection's toString() method but without brackets at
     * the start and end of the final string.
     * @param collection the collection of strings to be combined into one string
     * @param delimiter  the delimiter that will be inserted between each of the collection elements
     * @return           the string representation of given collection without brackets at the
     * start and end
     */
    static String join(Collection<String> collection, String delimiter) {
        StringBuilder builder = new StringBuilder();
        // Counts the elements written so the delimiter goes only between them. For example, [a, b]
        // gives "a:::b", and an empty collection gives "".
        int i = 0;
        for (final String element : collection) {
            builder.append(element);
            i++;

            if (i < collection.size()) {
                builder.append(delimiter);
            }
        }

        return builder.toString();
    }

    /**
     * Makes room in the given list of exceptions.
     * <br>
     * The oldest non-fatal exception is removed. If all of the stored exceptions are fatal
     * and the new one is fatal too, the oldest one is removed.
     * @param exceptions    the existing list of exceptions in cache
     * @param newException  the new exception string that needs to be stored
     */
    private synchronized void dropOne(List<String> exceptions, String newException) {
        try {
            boolean isDropped = false;

            // The iterator lets an element be removed while looping, and the loop stops after the
            // first removal.
            for (Iterator<String> iterator = exceptions.iterator(); iterator.hasNext() && !isDropped;) {
                // Each entry must be a JSON object. If an entry does not parse, the catch below
                // swallows the error and nothing is removed.
                JSONObject current = new JSONObject(iterator.next());
                boolean fatal = current.optBoolean("fatal");

                //Drop an exception if it's the non-fatal one
                if (!fatal) {
                    iterator.remove();
                    isDropped = true;
                }
            }

            //If all of the exceptions stored are fatal, then see what we are trying to add
            if (!isDropped) {
                JSONObject current = new JSONObject(newException);
                boolean fatal = current.optBoolean("fatal");

                //If the new one is fatal too, drop the oldest fatal
                if (fatal) {
                    exceptions.remove(0);
                }
            }
        } catch (Exception e) {
        }
    }

    @VisibleForTesting
    SharedPreferences getPrefs() {
        if (prefs == null) {
            if (Appodeal.context != null) {
                prefs = Appodeal.context.getSharedPreferences("exceptions",
                        Context.MODE_PRIVATE);
            }
        }

        return prefs;
    }

    @VisibleForTesting
    List<String> split(String source, int maxLength, String delimiter) {
        // The delimiter is used as a case-insensitive regular expression.
        Matcher matcher = Pattern.compile(delimiter, Pattern.CASE_INSENSITIVE).matcher(source);
        List<String> exceptions = new ArrayList<>(maxLength);
        int end = 0;
        // A maxLength of 0 means no limit. For example, "a:::b:::c" gives [a, b] with a limit of 2
        // and [a, b, c] with 0. With a limit, text after the last delimiter matched is not added.
        while (matcher.find() && (exceptions.size() < maxLength || maxLength == 0)) {
            exceptions.add(source.subSequence(end, matcher.start()).toString());
            end = matcher.end();
        }

        if (maxLength == 0 && end > 0) {
            exceptions.add(source.subSequence(end, source.length()).toString());
        }

        //No delimiter found: the whole source is a single element
        if (source.length() > 0 && exceptions.size() == 0) {
            exceptions.add(source);
        }
        return exceptions;
    }

    /**
     * Returns a list of current exceptions in the cache.
     * <br>
     * If all is false, then at most {@link #maxVisible} items will be returned.
     * @param all false if you want to get only the number of exceptions that can be safely send,
     *            true if all of them should be retrieved.
     * @return    the list of current exceptions in the cache
     */
    public List<String> getExceptions(boolean all) {
        String stored = "";
        if (getPrefs() != null) {
            // A missing key reads as "", which yields an empty list.
            stored = getPrefs().getString("exceptions", "");
        }
        if (stored.length() == 0) {
            return new ArrayList<>();
        } else {
            return split(stored, all ? 0 : maxVisible, ":::");
        }
    }

    /**
     * Adds new exception to exception cache.
     * <br>
     * In case if there are {@link #maxExceptions} or more exceptions stored,
     * the oldest non-fatal one is removed first; if all are fatal and the new value
     * is fatal too, the oldest one is removed.
     * If the passed exception is empty, nothing happens.
     * @param exception the new exception to be added to exception cache
     */
    public synchronized void addException(String exception) {
        if (getPrefs() != null && exception != null && exception.length() > 0) {
            // Loads the full list, not only the visible part, because the whole list is written
            // back below.
            List<String> exceptions = getExceptions(true);

            if (exceptions.size() >= maxExceptions) {
                dropOne(exceptions, exception);
            }

            exceptions.add(exception);
            // The list is stored as one string joined with the same delimiter that split uses.
            getPrefs().edit().putString("exceptions", join(exceptions, ":::")).apply();
        }
    }

    @VisibleForTesting
    synchronized void removeExceptions(List<String> sent) {
        if (getPrefs() != null && sent != null && sent.size() > 0) {
            List<String> exceptions = getExceptions(true);

            // removeAll drops every equal entry, and the store is rewritten only if something was
            // removed.
            if (exceptions.removeAll(sent)) {
                getPrefs().edit().putString("exceptions", join(exceptions, ":::")).apply();
            }
        }
    }

    @VisibleForTesting
    void saveRetryAfter(String rfc1123HttpDate) {
        if (getPrefs() != null) {
            Date date = null;
            long time = 0;
            try {
                // Tries the value as an HTTP date first.
                date = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH).parse(rfc1123HttpDate);
                time = date.getTime();
            } catch (Exception ignored) {

            }

            //Not a date, so the value is a delay in seconds
            if (date == null) {
                // Any other value must be a whole number of seconds, added to the current time.
                // For example, "120" gives now plus 120000 ms.
                time = System.currentTimeMillis() + Long.parseLong(rfc1123HttpDate) * 1000L;
            }

            if (time != 0) {
                //Save timestamp
                getPrefs().edit().putLong("retry", time).apply();
            }
        }
    }

    /**
     * Checks if the exception cache is currently empty.
     * @return  true if there are no items in the exception cache,
     * false otherwise
     */
    public boolean isEmpty() {
        return getPrefs() == null || getPrefs().getString("exceptions", "").length() == 0;
    }

    /**
     * Sets new active state, e.g. {@link ExceptionTracker#STATE_DEFAULT} or
     * {@link ExceptionTracker#STATE_DISABLED}.
     * @param active    new active state
     */
    public void setActive(String active) {
        if (getPrefs() != null) {
            getPrefs().edit().putString("active", active).apply();
        }
    }

    /**
     * Checks if an active state other than the default one is stored.
     * @return  true if the stored state is not the default one, false otherwise
     */
    public boolean isActive() {
        // Any stored state other than the default counts, including the disabled state.
        return !getActive().equals(ExceptionTracker.STATE_DEFAULT);
    }

    /**
     * Checks if the stored active state is the disabled one.
     * @return  true if the state is disabled, false otherwise
     */
    public boolean isDisabled() {
        return getActive().equals(ExceptionTracker.STATE_DISABLED);
    }

    /**
     * Removes all existing exceptions and the active state from the cache.
     */
    public void clear() {
        if (getPrefs() != null) {
            // The two keys are removed in separate edits, and the retry time is left in place.
            getPrefs().edit().remove("exceptions").apply();
            getPrefs().edit().remove("active").apply();
        }
    }

    /**
     * Checks retry time and current time, returns true if backend is able to receive exceptions
     * @return true if no retry time is stored or it has already passed
     */
    public boolean canRetry() {
        // A missing retry key reads as the current time, so it passes the check.
        return getPrefs() == null ||  getPrefs().getLong("retry", System.currentTimeMillis()) <= System.currentTimeMillis();
    }

    /**
     * Returns the stored active state; the default one if nothing is stored.
     * On error the cache is cleared and the default state is returned.
     * @return  the string with the current active state
     */
    public String getActive() {
        try {
            if (getPrefs() != null) {
                return getPrefs().getString("active", ExceptionTracker.STATE_DEFAULT);
            }
        } catch (Exception ignored) {
            clear();
        }
        return ExceptionTracker.STATE_DEFAULT;
    }
}
