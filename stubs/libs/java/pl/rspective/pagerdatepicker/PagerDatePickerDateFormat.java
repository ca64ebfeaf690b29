// A small replacement for PagerDatePicker's PagerDatePickerDateFormat (pl.rspective.pagerdatepicker),
// since that library is not served here: the date formats the app uses from it.
package pl.rspective.pagerdatepicker;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface PagerDatePickerDateFormat {
    SimpleDateFormat DATE_PICKER_DD_MM_YYYY_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
    SimpleDateFormat DATE_PICKER_DAY_FORMAT = new SimpleDateFormat("dd", Locale.getDefault());
    SimpleDateFormat DATE_PICKER_MONTH_NAME_FORMAT = new SimpleDateFormat("MMMM", Locale.getDefault());
    SimpleDateFormat DATE_PICKER_DAY_NAME_FORMAT = new SimpleDateFormat("EEEE", Locale.getDefault());
}
