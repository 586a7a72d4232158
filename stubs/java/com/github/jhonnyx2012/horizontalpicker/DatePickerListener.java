// Replacement for the HorizontalPicker library's listener (see HorizontalPicker here).
package com.github.jhonnyx2012.horizontalpicker;

import org.joda.time.DateTime;

public interface DatePickerListener {

    void onDateSelected(DateTime dateSelected);
}
