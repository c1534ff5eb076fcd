/*
 * Turns a millisecond count given as text into a short clock string.
 */
package unnamed;

public final class TimeFormatter {
    /**
     * Formats a duration in milliseconds as seconds, mm:ss or hh:mm:ss.
     */
    public static String formatDuration(String input) {
        if (input == null)
            return "";
        // Surrounding whitespace is trimmed; text that is not a whole number makes parseLong throw
        // NumberFormatException.
        long milli = Long.parseLong(input.trim());
        long second = (long) Math.floor(milli / 1000);
        if (second <= 59)
            return padNumber((int) second) + "s";
        long minute = (long) Math.floor(second / 60);
        if (minute <= 59) {
            second = second % 60;
            return padNumber((int) minute) + ":"
                    + padNumber((int) second);
        }
        // Example: "3725000" gives 3725 s and 62 min, so hour 1, minute 2, second 5, printed
        // "01:02:05"; "125000" stops above as "02:05".
        long hour = (long) Math.floor(minute / 60);
        minute = minute % 60;
        second = second % 60;
        return padNumber((int) hour) + ":"
                + padNumber((int) minute) + ":"
                + padNumber((int) second);
    }

    private static String padNumber(int input) {
        if (input < 10)
            return "0" + String.valueOf(input);
        else
            return String.valueOf(input);
    }
}
