/*
 * Static helpers that turn raw values into display strings for a Persian-language UI.
 * Dash-separated file names are cut into path parts or a name part, and dp, sp and pixel sizes are
 * scaled with the display metrics of the given Context. ASCII digits are swapped for fa-locale
 * digits and back, and counts and byte sizes are scaled into a Persian number and unit word. Text
 * is flattened to one line and clipped, and a price is turned into a padded letter code. The clip
 * helpers and the count and byte-size helpers pass their result through enToFa last, so their
 * digits come out in Persian; no state is kept between calls.
 */
package ir.renrevex.main.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.text.CharacterIterator;
import java.text.NumberFormat;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public class MyConvertors {
    /**
     * Splits the name on '-' and joins the first five parts with '/', dropping the rest; for
     * example "a-b-c-d-e-f" becomes "a/b/c/d/e". The name needs at least five parts, or split[i]
     * throws ArrayIndexOutOfBoundsException. The values "-1", "" and null are returned as they
     * came.
     */
    public static String convertFileNameToUrl(String filename) {
        // Objects.equals accepts null, so the null test can come last here; it still has to pass
        // before split is reached.
        if (!Objects.equals(filename, "-1") && !Objects.equals(filename, "") && filename != null) {
            String[] split = filename.split("\\-");
            StringBuilder builder = new StringBuilder(split[0]);
            Log.d("convertFileNameToUrl", "fileName : " + filename);
            for (int i = 1; i < 5; i++) {
                builder.append("/");
                builder.append(split[i]);
            }
            filename = builder.toString();
        }

        return filename;
    }

    /**
     * Returns the seventh dash-separated part, so "a-b-c-d-e-f-photo.jpg" gives "photo.jpg", and
     * anything after a further dash is lost. Fewer than seven parts throw
     * ArrayIndexOutOfBoundsException, and null throws NullPointerException at split; only "-1"
     * comes back unchanged.
     */
    public static String convertFileNameToOriginalName(String filename) {
        if (!Objects.equals(filename, "-1")) {
            String[] split = filename.split("\\-");

            filename = split[6];
        }

        return filename;
    }

    /**
     * Scales by densityDpi / 160, the pixels per dp, and truncates toward zero: at 480 dpi, 10 dp
     * gives 10 * 3 = 30 px, and 10.5 dp gives 31 rather than 32.
     */
    public static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 160f));
    }

    /**
     * Inverse of convertDpToPixel, also truncated: 45 px at 320 dpi gives 45 / 2 = 22 dp, not
     * 22.5.
     */
    public static int convertPixelToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (px / (metrics.densityDpi / 160f));
    }

    /**
     * scaledDensity includes the user's font-size setting on top of screen density, so the result
     * follows that setting; the cast truncates like the dp helpers.
     */
    public static int convertSpToPixel(float sp, Context context) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Inverse of convertSpToPixel, truncated toward zero.
     */
    public static int convertPixelToSp(float px, Context context) {
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Renders each character as its fa-locale digit followed by one space, so "12" becomes the
     * Persian 1, a space, the Persian 2 and a trailing space. A character that does not parse as a
     * digit makes Integer.parseInt throw NumberFormatException, and an empty string gives "".
     */
    public static String convertNumberEnToDistinctNumberFa(String number) {
        NumberFormat persian_numberFormat = NumberFormat.getInstance(new Locale("fa"));

        StringBuilder builder;

        builder = new StringBuilder();

        // chars[0] is a placeholder (split("") put a leading "" there before Java 8), so the loops start at 1.
        String[] chars = ("_" + number).split("");

        // Slot 0 stays null and is skipped by the second loop, so both arrays share the same
        // indexes.
        String[] distinct_chars = new String[chars.length];

        for (int i = 1; i < chars.length; i++) {
            distinct_chars[i] = persian_numberFormat.format(Integer.parseInt(chars[i]));
        }

        for (int i = 1; i < distinct_chars.length; i++) {
            builder.append(distinct_chars[i]);
            builder.append(" ");
        }

        return builder.toString();
    }

    /**
     * Puts a space after every character, the last one included: "123" becomes "1 2 3 ". Unlike
     * convertNumberEnToDistinctNumberFa, any character is accepted and kept as it is.
     */
    public static String distinctDigits (String uin) {
        StringBuilder builder;

        builder = new StringBuilder();

        String[] chars = ("_" + uin).split("");

        for (int i = 1; i < chars.length; i++) {
            builder.append(chars[i]);
            builder.append(" ");
        }

        return builder.toString();
    }

    /**
     * Groups the characters as chars[1..2], chars[3..5], chars[6] and chars[7..24]. s1 goes
     * between the first three groups and s2 before the last.
     */
    public static String convertToShebaWithSpace(String iban, String s1, String s2) {
        // chars[0] is a placeholder, so the characters keep the 1-based positions above.
        String[] chars = ("_" + iban).split("");
        StringBuilder builder1;
        builder1 = new StringBuilder();
        for (int i = 1; i < 3; i++) {
            builder1.append(chars[i]);
            builder1.append(" ");
        }

        StringBuilder builder2;
        builder2 = new StringBuilder();
        for (int i = 3; i < 6; i++) {
            builder2.append(chars[i]);
            builder2.append(" ");
        }

        StringBuilder builder3;
        builder3 = new StringBuilder();
        for (int i = 6; i < 7; i++) {
            builder3.append(chars[i]);
            builder3.append(" ");
        }

        StringBuilder builder4;
        builder4 = new StringBuilder();
        // Positions 9, 12, 15, 18, 21 and 24 are multiples of three, so the last 18 characters
        // come out as six groups of three, each group followed by three spaces instead of one. The
        // input needs at least 24 characters or chars[i] throws, and characters after the 24th are
        // dropped.
        for (int i = 7; i < 25; i++) {
            if (i % 3 == 0) builder4.append(chars[i]).append("   ");
            else builder4.append(chars[i]).append(" ");
        }

        return builder1 + s1 + builder2 + s1 + builder3 + s2 + builder4;
    }

    /**
     * Joins exactly 24 characters as groups of 2, 3, 1 and 18 with s1 between each group and no
     * spaces; with s1 = "-", "ABCDEF" followed by 18 more characters gives "AB-CDE-F-" and then
     * those 18.
     */
    public static String convertToSheba(String iban, String s1) {
        String[] chars = ("_" + iban).split("");
        // A length of 25 means 24 input characters after the placeholder; this check keeps every
        // index below in range, and any other length is returned unchanged.
        if (chars.length != 25) {
            return iban;
        }

        StringBuilder builder1;
        builder1 = new StringBuilder();
        for (int i = 1; i < 3; i++) {
            builder1.append(chars[i]);
            builder1.append("");
        }

        StringBuilder builder2;
        builder2 = new StringBuilder();
        for (int i = 3; i < 6; i++) {
            builder2.append(chars[i]);
            builder2.append("");
        }

        StringBuilder builder3;
        builder3 = new StringBuilder();
        for (int i = 6; i < 7; i++) {
            builder3.append(chars[i]);
            builder3.append("");
        }

        StringBuilder builder4;
        builder4 = new StringBuilder();
        for (int i = 7; i < 25; i++) {
            builder4.append(chars[i]).append("");
        }

        return builder1 + s1 + builder2 + s1 + builder3 + s1 + builder4;
    }

    /**
     * Cuts str into pieces of chunkSize characters, the last possibly shorter, and puts s before
     * each piece, the first included: ("abcdefg", 3, "-") gives "-abc-def-g". An empty str gives
     * "", and a chunkSize of zero throws ArithmeticException in the capacity division.
     */
    public static String splitString(String str, int chunkSize, String s) {

        // 1) How many rows need?
        // Simple trick for round-up-integer division
        // int a,b; (a + b - 1) / b
        List<String> chunks = new ArrayList<>((str.length() + chunkSize - 1) / chunkSize);
        StringBuilder builder;
        builder = new StringBuilder();

        for (int i = 0; i < str.length(); i += chunkSize)
            chunks.add(str.substring(i, Math.min(str.length(), i + chunkSize)));

        for (int i = 0; i < chunks.size(); i++) {
            builder = new StringBuilder(builder + s + chunks.get(i));
        }

        return String.valueOf(builder);
    }

    /**
     * Replaces each ASCII digit with the digit a fa-locale NumberFormat prints for it; other
     * characters pass through, so "12:30" keeps its colon and only the digits change.
     */
    public static String enToFa(String number) {
        NumberFormat persian_numberFormat = NumberFormat.getInstance(new Locale("fa"));

        number = number.replace("0", persian_numberFormat.format(Integer.parseInt("0")));
        number = number.replace("1", persian_numberFormat.format(Integer.parseInt("1")));
        number = number.replace("2", persian_numberFormat.format(Integer.parseInt("2")));
        number = number.replace("3", persian_numberFormat.format(Integer.parseInt("3")));
        number = number.replace("4", persian_numberFormat.format(Integer.parseInt("4")));
        number = number.replace("5", persian_numberFormat.format(Integer.parseInt("5")));
        number = number.replace("6", persian_numberFormat.format(Integer.parseInt("6")));
        number = number.replace("7", persian_numberFormat.format(Integer.parseInt("7")));
        number = number.replace("8", persian_numberFormat.format(Integer.parseInt("8")));
        number = number.replace("9", persian_numberFormat.format(Integer.parseInt("9")));

        // Replace the "not" sign with a zero-width non-joiner
        return number.replace('\u00ac', '\u200c');
    }

    /**
     * Reverse of enToFa for digits only: each fa-locale digit string becomes its ASCII digit, and
     * the zero-width non-joiner that enToFa writes is not turned back into U+00AC.
     */
    public static String farToEng(String number) {
        NumberFormat persian_numberFormat = NumberFormat.getInstance(new Locale("fa"));

        number = number.replace(persian_numberFormat.format(Integer.parseInt("0")), "0");
        number = number.replace(persian_numberFormat.format(Integer.parseInt("1")), "1");
        number = number.replace(persian_numberFormat.format(Integer.parseInt("2")), "2");
        number = number.replace(persian_numberFormat.format(Integer.parseInt("3")), "3");
        number = number.replace(persian_numberFormat.format(Integer.parseInt("4")), "4");
        number = number.replace(persian_numberFormat.format(Integer.parseInt("5")), "5");
        number = number.replace(persian_numberFormat.format(Integer.parseInt("6")), "6");
        number = number.replace(persian_numberFormat.format(Integer.parseInt("7")), "7");
        number = number.replace(persian_numberFormat.format(Integer.parseInt("8")), "8");
        number = number.replace(persian_numberFormat.format(Integer.parseInt("9")), "9");

        return number;
    }

    /**
     * Only a one-character input is translated, into the Persian word for that digit; a longer
     * string such as "12", an empty string or a single non-digit comes back unchanged.
     */
    public static String numEnToNumFaStr(String number) {
        if (number.length() == 1) {

            number = number.replace("0", "صفر");
            number = number.replace("1", "یک");
            number = number.replace("2", "دو");
            number = number.replace("3", "سه");
            number = number.replace("4", "چهار");
            number = number.replace("5", "پنج");
            number = number.replace("6", "شش");
            number = number.replace("7", "هفت");
            number = number.replace("8", "هشت");
            number = number.replace("9", "نه");
        }

        return number;
    }

    /**
     * Getting the mime type of file from its url using MimeTypeMap
     *
     * @param url the url that leads us to file
     * @return String MimeType
     */
    public static String getMimeType(String url) {
        String type = null;

        // type stays null when no extension is found or no MIME type is mapped for it, so callers
        // must handle a null result.
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);

        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        }

        return type;
    }

    /**
     * Returns {number, unit} for display: count is scaled down to thousands, millions or
     * milliards, truncated, and its digits made Persian; "2500" with "user" gives the Persian 2
     * and the thousand word followed by the person word. count must parse as an int, a negative
     * count falls in the under-1000 band, an unknown unit leaves the unit word empty, and a null
     * unit throws NullPointerException in the switch.
     */
    public static String[] getReadableCountUnitFa(String count, String unit) {
        String[] prepared_count_unit = new String[2];

        int user_count_int = Integer.parseInt(count);

        String unit_name = "";

        switch (unit) {
            case "":
                unit_name = "بار";
                break;
            case "item":
                unit_name = "مورد";
                break;
            case "user":
                unit_name = "نفر";
                break;
            case "asset":
                unit_name = "کالا";
                break;
            case "money":
                unit_name = "تومان";
                break;
            case "invite":
                unit_name = "دعوت";
                break;
        }

        // The four bands do not overlap, so exactly one fills both slots; each integer division
        // truncates, so 1999999 becomes 1 million.
        if (user_count_int < 1000) {
            // Every value formatted here is below 1000, so the float cast is exact and "%.0f" just
            // prints the whole number.
            prepared_count_unit[0] = enToFa(String.format("%.0f", (float) user_count_int));
            prepared_count_unit[1] = unit_name;
        }
        if (user_count_int >= 1000 && user_count_int < 1000000) {
            int user_count_thousand = user_count_int / 1000;
            prepared_count_unit[0] = enToFa(String.format("%.0f", (float) user_count_thousand));
            prepared_count_unit[1] = "هزار " + unit_name;
        }
        if (user_count_int >= 1000000 && user_count_int < 1000000000) {
            int user_count_million = user_count_int / 1000000;
            prepared_count_unit[0] = enToFa(String.format("%.0f", (float) user_count_million));
            prepared_count_unit[1] = "میلیون " + unit_name;
        }
        if (user_count_int >= 1000000000) {
            int user_count_milliard = user_count_int / 1000000000;
            prepared_count_unit[0] = enToFa(String.format("%.0f", (float) user_count_milliard));
            prepared_count_unit[1] = "میلیارد " + unit_name;
        }

        return prepared_count_unit;
    }

    /**
     * Takes the English size from getReadableByteCountBin, swaps the prefix letters and B for
     * Persian words and the dot for "/", used here as the decimal separator, and returns {number
     * in Persian digits, unit word}. For 1536 bytes, "1.5 KB" becomes the Persian 1/5 and the kilo
     * word joined to the byte word.
     */
    public static String[] getReadableByteUnitFa(long bytes) {
        String[] prepared_byte_unit = new String[2];
        String en_count_unit = getReadableByteCountBin(bytes);
        String fa_count_unit = en_count_unit.replace("K", "کیلو");
        fa_count_unit = fa_count_unit.replace("M", "مگا");
        fa_count_unit = fa_count_unit.replace("G", "گیگا");
        fa_count_unit = fa_count_unit.replace("T", "ترا");
        fa_count_unit = fa_count_unit.replace("P", "پتا");
        fa_count_unit = fa_count_unit.replace("E", "اگزا");
        fa_count_unit = fa_count_unit.replace("B", "بایت");
        fa_count_unit = fa_count_unit.replace(".", "/");

        // The format always puts one space between number and unit, in the plain-byte case too, so
        // the split yields exactly two parts.
        String[] each_count_unit_fa = fa_count_unit.split(" ");

        prepared_byte_unit[0] = enToFa(each_count_unit_fa[0]);
        prepared_byte_unit[1] = each_count_unit_fa[1];

        return prepared_byte_unit;
    }

    /**
     * Formats a byte count with binary prefixes and one decimal: 1536 gives "1.5 KB" and 1048576
     * gives "1.0 MB". Below 1024 the raw count is printed with " B", and negative counts keep
     * their sign.
     */
    public static String getReadableByteCountBin(long bytes) {
        // Math.abs(Long.MIN_VALUE) stays negative, so that one value is mapped to Long.MAX_VALUE
        // instead.
        long absB = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        if (absB < 1024) {
            return bytes + " B";
        }
        long value = absB;
        CharacterIterator ci = new StringCharacterIterator("KMGTPE");
        // Each pass divides by 1024 and moves to the next prefix. The bound 0xfffcccccccccccc >> i
        // is the largest size whose value in the current unit still prints below 1024.0; at i = 40
        // it is 1048524, so 1048524 stays as "1023.9 KB" while 1048576 moves on to M.
        for (int i = 40; i >= 0 && absB > 0xfffccccccccccccL >> i; i -= 10) {
            value >>= 10;
            ci.next();
        }
        // value is still one unit below ci.current(), which is why the format divides by 1024.0
        // once more; the sign is put back before that.
        value *= Long.signum(bytes);
        return String.format("%.1f %cB", value / 1024.0, ci.current());
    }

    /**
     * Flattens text to one line and clips it to at most characters_number characters, the last
     * three being "...", then makes its digits Persian; with a limit of 10, a 15-character text
     * keeps 7 characters plus "...". null, "" and "-1" all give "". A limit below 3 throws
     * StringIndexOutOfBoundsException once clipping is needed.
     */
    public static String clipText(String description, int characters_number) {
        if (!Objects.equals(description, "-1") && !Objects.equals(description, "") && description != null) {

            // Each \r and each \n becomes its own space, so a CRLF pair leaves two spaces.
            String descriptionString = description.replaceAll("\\r", " ");
            descriptionString = descriptionString.replaceAll("\\n", " ");

            if (descriptionString.length() > characters_number) {
                descriptionString = descriptionString.substring(0, characters_number - 3) + "...";
            }

            description = descriptionString;
        } else {
            description = "";
        }

        return enToFa(description);
    }

    /**
     * Same as clipText, but a clipped text ends in "... " and a Persian word in parentheses, so
     * the result runs longer than characters_number.
     */
    public static String clipTextWithContinue(String description, int characters_number) {
        if (!Objects.equals(description, "-1") && !Objects.equals(description, "") && description != null) {

            String descriptionString = description.replaceAll("\\r", " ");
            descriptionString = descriptionString.replaceAll("\\n", " ");

            if (descriptionString.length() > characters_number) {
                descriptionString = descriptionString.substring(0, characters_number - 3) + "... (ادامه)";
            }

            description = descriptionString;
        } else {
            description = "";
        }

        return enToFa(description);
    }

    /**
     * Same cleanup as clipText, but a long text is cut at exactly characters_number characters
     * with no marker; a negative limit throws.
     */
    public static String clipTextSimple(String description, int characters_number) {
        if (!Objects.equals(description, "-1") && !Objects.equals(description, "") && description != null) {

            String descriptionString = description.replaceAll("\\r", " ");
            descriptionString = descriptionString.replaceAll("\\n", " ");

            if (descriptionString.length() > characters_number) {
                descriptionString = descriptionString.substring(0, characters_number);
            }

            description = descriptionString;
        } else {
            description = "";
        }

        return enToFa(description);
    }

    /**
     * Turns a price into three dash-joined parts. The price plus 1000000000 is written in decimal
     * and each digit is swapped for a fixed letter. The letters are cut into the first 3, the next
     * 4 and the rest, and each part is wrapped in six random hex characters on each side. Price 5
     * gives 1000000005, the letters "kppppppppz" and the cores "kpp", "pppp" and "ppz". A price of
     * 0 gives "0-0-0", and other prices give a different string on each call.
     */
    public static String encodePrice(long price) {

        String encoded_price;
        String changed_price;
        String encoded_changed_price;
        String a1, a2, a3;

        if (price != 0) {
            // Adding 1000000000 gives every price from 1 to 8999999999 exactly ten digits, so the
            // 3-4-3 split below has text to cut.
            changed_price = String.valueOf(price + 1000000000);

            Log.d("encodePrice", "changed_price : " + changed_price);

            encoded_changed_price = changed_price.replace("0", "p");
            encoded_changed_price = encoded_changed_price.replace("1", "k");
            encoded_changed_price = encoded_changed_price.replace("2", "a");
            encoded_changed_price = encoded_changed_price.replace("3", "f");
            encoded_changed_price = encoded_changed_price.replace("4", "r");
            encoded_changed_price = encoded_changed_price.replace("5", "z");
            encoded_changed_price = encoded_changed_price.replace("6", "s");
            encoded_changed_price = encoded_changed_price.replace("7", "d");
            encoded_changed_price = encoded_changed_price.replace("8", "h");
            encoded_changed_price = encoded_changed_price.replace("9", "b");

            Log.d("encodePrice", "encoded_changed_price : " + encoded_changed_price);

            a1 = encoded_changed_price.substring(0, 3);
            a2 = encoded_changed_price.substring(3, 7);
            a3 = encoded_changed_price.substring(7);

            Log.d("encodePrice", "encoded_changed_price_part1 : " + a1);
            Log.d("encodePrice", "encoded_changed_price_part2 : " + a2);
            Log.d("encodePrice", "encoded_changed_price_part3 : " + a3);


            // UUID.toString begins with eight lowercase hex characters, so substring(0, 6) takes
            // six of them; a new UUID is drawn for each of the six pads.
            a1 = UUID.randomUUID().toString().substring(0, 6) + a1 + UUID.randomUUID().toString().substring(0, 6);
            a2 = UUID.randomUUID().toString().substring(0, 6) + a2 + UUID.randomUUID().toString().substring(0, 6);
            a3 = UUID.randomUUID().toString().substring(0, 6) + a3 + UUID.randomUUID().toString().substring(0, 6);

            Log.d("encodePrice", "faked_encoded_changed_price_part1 : " + a1);
            Log.d("encodePrice", "faked_encoded_changed_price_part2 : " + a2);
            Log.d("encodePrice", "faked_encoded_changed_price_part3 : " + a3);

            encoded_price = a1 + "-" + a2 + "-" + a3;

            Log.d("encodePrice", "encoded_price : " + encoded_price);
        } else {
            encoded_price = "0-0-0";
        }


        return encoded_price;
    }
}
