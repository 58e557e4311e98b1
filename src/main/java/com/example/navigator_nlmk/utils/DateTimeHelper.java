/*
 * Parses timestamps written as "yyyy-MM-dd HH:mm" in the default locale and time zone, then
 * derives an hour, epoch milliseconds or a Russian relative label from them. Each public method
 * goes through getCalendar, which falls back to the current time when parsing fails.
 */
package com.example.navigator_nlmk.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeHelper {

    //Возвращает часы в формате 24ч (например, 22)
    public static int getHours(String input) {
        Calendar cal = getCalendar(input);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    //Возвращает значение времени в миллисекундах от Янв 01 00:00:00 GMT 1970
    public static long dateToLongMillis(String input) {
        Calendar cal = getCalendar(input);
        return cal.getTimeInMillis();
    }

    //Преобразует строку в формате '2022-05-14 09:30' в строку другого спец. формата
    public static String dateToViewString(String inputDateTime) {
        String resName = null;
        Calendar cal = getCalendar(inputDateTime);
        Date inputDate = cal.getTime();
        SimpleDateFormat outputFormat;
        int year = cal.get(Calendar.YEAR);
        Calendar c = Calendar.getInstance();
        int nowYear = c.get(Calendar.YEAR);
        // Years are compared first, so a timestamp from another year always shows its year;
        // "2022-05-14 09:30" seen in a later year gives day, short month, 2022 and 09:30.
        if (year == nowYear) {
            // Counts calendar dates: anything on the previous date shows "вчера", and a later date
            // shows its day and month.
            int days = c.get(Calendar.DAY_OF_YEAR) - cal.get(Calendar.DAY_OF_YEAR);
            if (days == 0) {
                // The Cyrillic words are copied literally, because SimpleDateFormat treats only
                // ASCII letters as pattern letters.
                outputFormat = new SimpleDateFormat("сегодня в HH:mm", Locale.getDefault());
                resName = outputFormat.format(inputDate).replace(".", "");
            } else if (days == 1) {
                outputFormat = new SimpleDateFormat("вчера в HH:mm", Locale.getDefault());
                resName = outputFormat.format(inputDate).replace(".", "");
            } else {
                // replace removes dots, such as one that a locale's abbreviated month name may
                // carry.
                outputFormat = new SimpleDateFormat("d MMM в HH:mm", Locale.getDefault());
                resName = outputFormat.format(inputDate).replace(".", "");
            }
        } else {
            outputFormat = new SimpleDateFormat("d MMM yyyy в HH:mm", Locale.getDefault());
            resName = outputFormat.format(inputDate).replace(".", "");
        }
        return resName;
    }

    private static Calendar getCalendar(String input) {
        // Starts from the current time, so after a ParseException the caller gets now instead of
        // an error.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        try {
            cal.setTime(sdf.parse(input));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }
}
