/*
 * Builds and shows the app's modal dialogs (loading progress, text and MAC input, choice lists,
 * confirmations, a bedtime schedule editor and a countdown notice) from static helpers that any
 * thread may call. Each helper checks the Activity and then posts its UI work to a Handler on the
 * main looper. Most helpers first call dismiss(), which posts to the same queue, so the previous
 * dialog is closed and its field cleared before the new dialog is built and stored. One general
 * dialog is tracked in the shared dialog field and the progress dialog in its own field. Results
 * go back through DialogCallBack with argument lists that differ per helper, usually led by the
 * clicked button's which value.
 */
package com.alrara.sksportal.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrara.sksportal.LCApplication;
import com.alrara.sksportal.R;
import com.alrara.sksportal.item.ItemBedtime;
import com.alrara.sksportal.view.CircleSeekbarView;
import com.alrara.sksportal.view.RecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Stateless apart from the static fields below, so every caller shares the same dialog slots;
 * showing a new dialog through most helpers replaces whatever another screen showed last.
 */
public class DialogUtil {
    /**
     * Bound to the main looper so dialogs are created, shown and dismissed on the UI thread even
     * when a helper is called from a worker thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds the one general dialog that dismiss() closes; each show helper overwrites it when its
     * posted runnable runs.
     */
    private static Dialog dialog;
    /**
     * Kept apart from dialog so the progress indicator and a general dialog are tracked
     * independently, though dismiss() clears both.
     */
    private static ProgressDialog progressDialog;
    /**
     * Bedtime start and end as minutes since midnight, shared between the time pickers, the
     * circular seekbar listener and the save button of showBedtimeDialog.
     */
    private static int fromMinutes;
    private static int toMinutes;

    /**
     * Dismissal is posted rather than run directly, so it queues behind any show runnable already
     * waiting and ahead of one posted after it. If progressDialog.dismiss() throws, the exception
     * is only printed, that field is left set and the general dialog is not dismissed on this
     * call.
     */
    public static void dismiss() {
        handler.post(() -> {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    // Clearing the field lets updateProgressDialog and later calls see that no
                    // progress dialog is showing.
                    progressDialog = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * dismiss() posts first and the show runnable second, so the old dialogs are gone before the
     * new progress dialog is assigned.
     */
    public static void showProgressDialog(Activity activity) {
        if (activity != null) {
            dismiss();
            handler.post(() -> progressDialog = ProgressDialog.show(activity, null, activity.getString(R.string.gen_loading)));
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Reads progressDialog directly without posting, so right after showProgressDialog, before its
     * runnable has run, the field is still null and the update is only logged as a failure.
     */
    public static void updateProgressDialog(Activity activity, int progress) {
        if (activity != null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                // The "%s%d" pattern joins the loading text and the number with no separator, e.g.
                // progress 42 gives the loading text immediately followed by "42".
                progressDialog.setMessage(String.format(Locale.getDefault(), "%s%d", activity.getString(R.string.gen_loading), progress));
            } else {
                Timber.e("Failed: Progress dialog is null");
            }
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Shows one or two text fields; index 0 of hints, contents and units applies to the first
     * field, and index 1 is used only when that array has exactly two entries. The positive button
     * returns (which, value, value2), while the negative button returns only (which).
     */
    public static void showInputDialog(Activity activity, String title, String[] hints, String[] contents, String[] units, boolean isImportant, DialogCallBack callBack) {
        if (activity != null) {
            dismiss();
            handler.post(() -> {
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input, new LinearLayout(activity));
                TextView tv_header = view.findViewById(R.id.tv_header);
                TextView tv_header2 = view.findViewById(R.id.tv_header2);
                EditText et_input = view.findViewById(R.id.et_input);
                EditText et_input2 = view.findViewById(R.id.et_input2);
                TextView tv_unit = view.findViewById(R.id.tv_unit);
                TextView tv_unit2 = view.findViewById(R.id.tv_unit2);

                if (hints != null && hints.length > 0) {
                    if (!TextUtils.isEmpty(hints[0])) {
                        tv_header.setVisibility(View.VISIBLE);
                        tv_header.setText(hints[0]);
                    }
                    // The second header and the second input appear only when a second hint is
                    // given; without it et_input2 stays hidden whatever contents or units say.
                    if (hints.length == 2 && !TextUtils.isEmpty(hints[1])) {
                        tv_header2.setVisibility(View.VISIBLE);
                        tv_header2.setText(hints[1]);
                        et_input2.setVisibility(View.VISIBLE);
                    }
                }
                if (units != null && units.length > 0) {
                    if (!TextUtils.isEmpty(units[0])) {
                        tv_unit.setVisibility(View.VISIBLE);
                        tv_unit.setText(units[0]);
                        // A unit label implies a numeric value, so the keyboard switches to digits
                        // for that field.
                        et_input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    if (units.length == 2 && !TextUtils.isEmpty(units[1])) {
                        tv_unit2.setVisibility(View.VISIBLE);
                        tv_unit2.setText(units[1]);
                        et_input2.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                }
                if (contents != null && contents.length > 0) {
                    if (!TextUtils.isEmpty(contents[0])) {
                        et_input.setText(contents[0]);
                        // Putting the cursor after the prefilled text lets the user append to or
                        // erase it directly.
                        et_input.setSelection(contents[0].length());
                    }
                    if (contents.length == 2 && !TextUtils.isEmpty(contents[1])) {
                        et_input2.setText(contents[1]);
                        et_input2.setSelection(contents[1].length());
                    }
                }
                dialog = new AlertDialog.Builder(activity, R.style.AlraraAlertDialog)
                        .setTitle(title)
                        .setView(view)
                        .setPositiveButton(isImportant ? R.string.gen_save : android.R.string.ok, (dialog, which) -> {
                            String value = et_input.getText().toString();
                            // Read even when the second field is hidden, so value2 is whatever
                            // that field holds, which can be the text from contents[1] when no
                            // second hint was given.
                            String value2 = et_input2.getText().toString();
                            if (callBack != null) {
                                callBack.callBack(which, value, value2);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                            if (callBack != null) {
                                callBack.callBack(which);
                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Asks for a MAC address in the first input of the shared input layout and returns (which,
     * value) on OK, or (which) on cancel.
     */
    public static void showInputMacDialog(Activity activity, String title, DialogCallBack callBack) {
        if (activity != null) {
            dismiss();
            handler.post(() -> {
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_input, new LinearLayout(activity));
                EditText et_input = view.findViewById(R.id.et_input);
                // Upper-case text input so hex letters come in as capitals without the user
                // shifting.
                et_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
                // 12 hex digits plus 5 ':' separators, so at most 17 characters.
                et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12 + 5)});
                // Inserts ':' separators automatically while a MAC address is typed
                et_input.addTextChangedListener(new TextWatcher() {
                    // Set while this watcher edits the text itself, since its own append and
                    // delete calls fire the watcher again and would otherwise recurse.
                    private boolean isFormatting;
                    // Records, between beforeTextChanged and afterTextChanged, that the edit
                    // removed a single ':' and where it was.
                    private boolean deletingHyphen;
                    private int hyphenStart;
                    private boolean deletingBackward;

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        if (isFormatting) {
                            return;
                        }
                        // Make sure user is deleting one char, without a selection
                        final int selStart = Selection.getSelectionStart(s);
                        final int selEnd = Selection.getSelectionEnd(s);
                        // Matches a single-character deletion with no selection whose removed
                        // character is ':'; a wider selection, typing or pasting leaves
                        // deletingHyphen false.
                        if (s.length() > 1 && count == 1 && after == 0 && s.charAt(start) == ':' && selStart == selEnd) {
                            deletingHyphen = true;
                            hyphenStart = start;
                            // Check if the user is deleting forward or backward
                            deletingBackward = selStart == start + 1;
                        } else {
                            deletingHyphen = false;
                        }
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        if (isFormatting) {
                            return;
                        }
                        isFormatting = true;
                        // Removing only a separator would let it be appended again, so the
                        // neighbouring digit is removed with it: the one before the colon on
                        // backspace, the one that followed on forward delete.
                        if (deletingHyphen) {
                            if (hyphenStart > 0) {
                                if (deletingBackward) {
                                    if ((hyphenStart - 1) < s.length()) {
                                        // Example: "AB:" with the cursor at the end; backspace
                                        // removes ':' at index 2, leaving "AB", then delete(1, 2)
                                        // leaves "A".
                                        s.delete(hyphenStart - 1, hyphenStart);
                                    }
                                } else {
                                    // The length check guards the forward case, where the colon
                                    // may have been the last character and nothing follows it.
                                    if ((hyphenStart) < s.length()) {
                                        s.delete(hyphenStart, hyphenStart + 1);
                                    }
                                }
                            }
                        }
                        // A colon follows each pair of digits: typing "A" then "B" reaches length
                        // 2 and becomes "AB:", "C" then "D" reaches 5 and becomes "AB:CD:", and so
                        // on up to 14; at 17 no colon is added.
                        if (s.length() == 2 || s.length() == 5 || s.length() == 8 || s.length() == 11 || s.length() == 14) {
                            s.append(':');
                        }
                        isFormatting = false;
                    }
                });
                dialog = new AlertDialog.Builder(activity, R.style.AlraraAlertDialog)
                        .setTitle(title)
                        .setView(view)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                            String value = et_input.getText().toString();
                            if (callBack != null) {
                                callBack.callBack(which, value);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                            if (callBack != null) {
                                callBack.callBack(which);
                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Plain list dialog: tapping an option passes its index to the caller's listener, and the list
     * has no buttons, so that tap is the only way out of this non-cancelable dialog.
     */
    public static void showChooseDialog(Activity activity, String title, String[] options, DialogInterface.OnClickListener listener) {
        if (activity != null) {
            dismiss();
            handler.post(() -> {
                dialog = new AlertDialog.Builder(activity, R.style.AlraraAlertDialog)
                        .setTitle(title)
                        .setItems(options, listener)
                        .setCancelable(false)
                        .create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Shows a caller-supplied adapter in a list with save and cancel buttons; both return only
     * (which), so the caller reads the selected row from its own adapter state.
     */
    public static void showChooseDialog(Activity activity, String title, RecyclerView.Adapter adapter, DialogCallBack callBack) {
        if (activity != null) {
            dismiss();
            handler.post(() -> {
                // The application context, not the Activity, is used for the layout manager and
                // divider decoration.
                Context context = LCApplication.getInstance().getContext();
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_choose, new LinearLayout(activity));
                RecyclerView rv_content = view.findViewById(R.id.rv_content);
                rv_content.setAdapter(adapter);
                rv_content.setHasFixedSize(true);
                rv_content.setLayoutManager(new LinearLayoutManager(context));
                rv_content.setNestedScrollingEnabled(false);
                rv_content.setItemAnimator(new DefaultItemAnimator());
                rv_content.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
                rv_content.addOnItemTouchListener(new RecyclerViewItemClickListener(context, rv_content, new RecyclerViewItemClickListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // A tap anywhere on a row is forwarded to that row's rb_choose radio
                        // button, so every row layout the adapter inflates must contain that view.
                        view.<RadioButton>findViewById(R.id.rb_choose).callOnClick();
                    }

                    @Override
                    public void onLongClick(View view, int position) {

                    }
                }));
                // Uses the framework AlertDialog builder here rather than the androidx one used by
                // most other helpers.
                dialog = new android.app.AlertDialog.Builder(activity, R.style.AlraraAlertDialog)
                        .setTitle(title)
                        .setView(view)
                        .setPositiveButton(R.string.gen_save, (dialog, which) -> {
                            if (callBack != null) {
                                callBack.callBack(which);
                            }
                        })
                        .setNegativeButton(R.string.gen_cancel, (dialog, which) -> {
                            if (callBack != null) {
                                callBack.callBack(which);
                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Asks to reset the network traffic priority categories; only confirm calls back, with no
     * arguments, and cancel just closes the dialog.
     */
    public static void showResetDialog(Activity activity, DialogCallBack callBack) {
        if (activity != null) {
            dismiss();
            handler.post(() -> {
                dialog = new AlertDialog.Builder(activity, R.style.AlraraAlertDialog)
                        .setTitle(R.string.network_traffic_priority_settings_reset_category_title)
                        .setMessage(R.string.network_traffic_priority_settings_reset_category_desc)
                        .setPositiveButton(R.string.caption_confirm, (dialog, which) -> {
                            if (callBack != null) {
                                callBack.callBack();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, null)
                        .setCancelable(false)
                        .create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Asks whether to save; both buttons return (which), so the caller tells save from cancel by
     * that value.
     */
    public static void showSaveDialog(Activity activity, DialogCallBack callBack) {
        if (activity != null) {
            dismiss();
            handler.post(() -> {
                dialog = new AlertDialog.Builder(activity, R.style.AlraraAlertDialog)
                        .setTitle(R.string.gen_save_title)
                        .setMessage(R.string.gen_save_desc)
                        .setPositiveButton(R.string.gen_save_positive, (dialog, which) -> {
                            if (callBack != null) {
                                callBack.callBack(which);
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                            if (callBack != null) {
                                callBack.callBack(which);
                            }
                        })
                        .setCancelable(false)
                        .create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Edits or creates a bedtime entry: weekdays, a start and an end time. On save it returns
     * (which, newItem, position), with the caller's position passed through unchanged.
     */
    public static void showBedtimeDialog(Activity activity, int position, ItemBedtime item, DialogCallBack callBack) {
        if (activity != null) {
            dismiss();
            handler.post(() -> {
                String[] weekday_abbrs = activity.getResources().getStringArray(R.array.weeks_abbr);
                // One flag per weekday abbreviation; day numbers from the item are used directly
                // as indices into this array.
                boolean[] weekday_selected = new boolean[weekday_abbrs.length];
                if (item == null) {
                    // A new entry starts with indices 1 to 5 selected, which needs at least six
                    // abbreviations in the array.
                    for (int i = 1; i <= 5; ++i) {
                        weekday_selected[i] = true;
                    }
                } else {
                    for (int selected : item.getDays()) {
                        weekday_selected[selected] = true;
                    }
                }
                View view = LayoutInflater.from(activity).inflate(R.layout.dialog_bedtime, new LinearLayout(activity));
                LinearLayout ll_weekday = view.findViewById(R.id.ll_weekday);
                // Each child of ll_weekday takes the abbreviation at its own index and keeps that
                // index as its tag, so there must be no more children than abbreviations.
                for (int i = 0; i < ll_weekday.getChildCount(); ++i) {
                    TextView tv_week = (TextView) ll_weekday.getChildAt(i);
                    tv_week.setText(weekday_abbrs[i]);
                    tv_week.setTag(i);
                    if (weekday_selected[i]) {
                        tv_week.setBackgroundResource(R.drawable.ic_circle_select);
                        tv_week.setTextColor(Color.WHITE);
                    }
                    tv_week.setOnClickListener(weekdayView -> {
                        weekday_selected[(int) tv_week.getTag()] = !weekday_selected[(int) tv_week.getTag()];
                        boolean uncheckAll = true;
                        for (boolean weekByEvery : weekday_selected) {
                            if (weekByEvery) {
                                uncheckAll = false;
                                break;
                            }
                        }
                        // If the toggle cleared the last selected day it is undone, so at least
                        // one weekday always stays selected.
                        if (uncheckAll) {
                            weekday_selected[(int) tv_week.getTag()] = !weekday_selected[(int) tv_week.getTag()];
                        }
                        // Repaints the tapped view from the resulting flag, which after the undo
                        // above may still be selected.
                        if (weekday_selected[(int) tv_week.getTag()]) {
                            weekday_selected[(int) tv_week.getTag()] = true;
                            weekdayView.setBackgroundResource(R.drawable.ic_circle_select);
                            ((TextView) weekdayView).setTextColor(Color.WHITE);
                        } else {
                            weekday_selected[(int) tv_week.getTag()] = false;
                            weekdayView.setBackgroundResource(R.drawable.ic_circle_unselect);
                            ((TextView) weekdayView).setTextColor(ContextCompat.getColor(activity, R.color.text_disable));
                        }
                    });
                }
                String from;
                String to;
                if (item != null) {
                    fromMinutes = item.getFrom();
                    toMinutes = item.getTo();
                    from = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), item.getFromHour(), item.getFromMinute());
                    to = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), item.getToHour(), item.getToMinute());
                } else {
                    // Defaults for a new entry: 21 * 60 = 1260 minutes (21:00) to 7 * 60 = 420
                    // minutes (07:00), an overnight span.
                    fromMinutes = 21 * 60;
                    toMinutes = 7 * 60;
                    from = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), 21, 0);
                    to = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), 7, 0);
                }
                CircleSeekbarView cs_bedtime = view.findViewById(R.id.cs_bedtime);
                TextView tv_range = view.findViewById(R.id.tv_range);
                TextView tv_from_value = view.findViewById(R.id.tv_from_value);
                tv_from_value.setOnClickListener(view1 -> {
                    // Opens the picker at the current start time; the callback receives (hour,
                    // minute), updates the label and fromMinutes, and moves the seekbar to match.
                    showTimePickerDialog(activity, fromMinutes / 60, fromMinutes % 60, new DialogCallBack() {
                        @Override
                        public void callBack(Object... args) {
                            int hour = (int) args[0];
                            int minute = (int) args[1];
                            String from = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), hour, minute);
                            tv_from_value.setText(from);
                            fromMinutes = hour * 60 + minute;
                            cs_bedtime.refreshValue(fromMinutes, toMinutes);
                        }
                    });
                });
                tv_from_value.setText(from);
                TextView tv_to_value = view.findViewById(R.id.tv_to_value);
                tv_to_value.setOnClickListener(view1 -> {
                    // Same as the start picker but for the end time and toMinutes.
                    showTimePickerDialog(activity, toMinutes / 60, toMinutes % 60, new DialogCallBack() {
                        @Override
                        public void callBack(Object... args) {
                            int hour = (int) args[0];
                            int minute = (int) args[1];
                            String to = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), hour, minute);
                            tv_to_value.setText(to);
                            toMinutes = hour * 60 + minute;
                            cs_bedtime.refreshValue(fromMinutes, toMinutes);
                        }
                    });
                });
                tv_to_value.setText(to);
                cs_bedtime.initialize(1, 5, true, false);
                // Puts the seekbar at the stored times before the listener is attached.
                cs_bedtime.refreshValue(fromMinutes, toMinutes);
                cs_bedtime.setOnTimeChangedListener(new CircleSeekbarView.OnTimeChangedListener() {
                    @Override
                    public void start(int hourOfDayStart, int minuteStart) {
                        String from = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), hourOfDayStart, minuteStart);
                        tv_from_value.setText(from);
                        fromMinutes = hourOfDayStart * 60 + minuteStart;
                        // A span that crosses midnight is wrapped by adding a day: from 1260 to
                        // 420 gives 420 - 1260 = -840, plus 1440 = 600, shown as 10 h 0 min. Equal
                        // times give 0, which wraps to 24 h.
                        int range = (toMinutes - fromMinutes > 0) ? toMinutes - fromMinutes : toMinutes - fromMinutes + 24 * 60;
                        tv_range.setText(activity.getString(R.string.bed_time_range, range / 60, range % 60));
                    }

                    @Override
                    public void end(int hourOfDayEnd, int minuteEnd) {
                        String to = String.format(Locale.getDefault(), activity.getString(R.string.bed_time_time), hourOfDayEnd, minuteEnd);
                        tv_to_value.setText(to);
                        toMinutes = hourOfDayEnd * 60 + minuteEnd;
                        // Same wrap-around span as in start(), recomputed from the new end time.
                        int range = (toMinutes - fromMinutes > 0) ? toMinutes - fromMinutes : toMinutes - fromMinutes + 24 * 60;
                        tv_range.setText(activity.getString(R.string.bed_time_range, range / 60, range % 60));
                    }
                });
                dialog = new android.app.AlertDialog.Builder(activity, R.style.AlraraAlertDialog)
                        .setTitle(R.string.bed_time_edit)
                        .setView(view)
                        .setPositiveButton(R.string.gen_save, (dialog, which) -> {
                            // Compares the two labels as displayed; identical start and end text
                            // is refused with a toast and no callback.
                            if (tv_from_value.getText().equals(tv_to_value.getText())) {
                                Toast.makeText(activity, R.string.err_bedtime_invalid, Toast.LENGTH_LONG).show();
                            } else {
                                if (callBack != null) {
                                    List<Integer> days = new ArrayList<>();
                                    // Turns the flags back into day indices in ascending order,
                                    // e.g. the default selection gives [1, 2, 3, 4, 5].
                                    for (int i = 0; i < weekday_selected.length; ++i) {
                                        if (weekday_selected[i]) {
                                            days.add(i);
                                        }
                                    }
                                    ItemBedtime newItem = new ItemBedtime(days, fromMinutes, toMinutes, null);
                                    if (item != null) {
                                        // Carries the existing id over so the caller receives an
                                        // edited entry with the same id; a new entry keeps
                                        // whatever id the constructor gives it.
                                        newItem.setId(item.getId());
                                    }
                                    callBack.callBack(which, newItem, position);
                                }
                            }
                        })
                        .setNegativeButton(R.string.gen_cancel, null)
                        .setCancelable(false)
                        .create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Does not call dismiss(), so the dialog it is opened from stays on screen, while the dialog
     * field is reassigned to the picker. The callback receives (hourOfDay, minute) as boxed ints.
     */
    private static void showTimePickerDialog(Activity activity, int hour, int minute, DialogCallBack callBack) {
        if (activity != null) {
            handler.post(() -> {
                dialog = new TimePickerDialog(activity, (view1, hourOfDay, minuteOfDay) -> {
                    if (callBack != null) {
                        callBack.callBack(hourOfDay, minuteOfDay);
                    }
                }, hour, minute, true);
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Asks whether to apply the speed test result; both buttons return (which). Without
     * setCancelable(false) the dialog can be cancelled with back or an outside tap, and then no
     * callback runs.
     */
    public static void showSpeedtestApplyDialog(Activity activity, DialogCallBack callBack) {
        if (activity != null) {
            dismiss();
            handler.post(() -> {
                dialog = new AlertDialog.Builder(activity, R.style.AlraraAlertDialog)
                        .setTitle(R.string.network_traffic_speed_test)
                        .setMessage(R.string.network_traffic_speed_test_apply_desc)
                        .setPositiveButton(R.string.network_traffic_speed_test_apply_positive, (dialog, which) -> {
                            if (callBack != null) {
                                callBack.callBack(which);
                            }
                        })
                        .setNegativeButton(R.string.network_traffic_speed_test_apply_negative, (dialog, which) -> {
                            if (callBack != null) {
                                callBack.callBack(which);
                            }
                        })
                        .create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    public static void showConfirmDialog(Activity activity, String title, String msg, String positive, String neutral, String negative, DialogCallBack callBack) {
        if (activity != null) {
            dismiss();
            // One listener serves all three buttons, so the caller tells them apart by which
            // alone.
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                if (callBack != null) {
                    callBack.callBack(which);
                }
            };
            handler.post(() -> {
                dialog = new AlertDialog.Builder(activity, R.style.AlraraAlertDialog)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(positive, listener)
                        .setNeutralButton(neutral, listener)
                        .setNegativeButton(negative, listener)
                        .setCancelable(false)
                        .create();
                dialog.show();
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }

    /**
     * Calls that arrive while a dialog is held only replace its message, so repeated calls update
     * one dialog in place; the title is applied only when the dialog is first created.
     */
    public static void showCountdownDialog(Activity activity, String title, String message) {
        if (activity != null) {
            handler.post(() -> {
                // Nothing calls dismiss() here, so the dialog must be closed with dismiss(), which
                // also clears the field so the next call creates a fresh one.
                if (dialog == null) {
                    dialog = new AlertDialog.Builder(activity, R.style.AlraraAlertDialog)
                            .setTitle(title)
                            .setMessage(message)
                            .setCancelable(false)
                            .create();
                    dialog.show();
                } else {
                    ((AlertDialog) dialog).setMessage(message);
                }
            });
        } else {
            Timber.e("Failed: Activity is null");
        }
    }
}
