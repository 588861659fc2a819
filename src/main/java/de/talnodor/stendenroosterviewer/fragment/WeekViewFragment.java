/*
 * Shows one week of a group's schedule as swipeable day pages, with a spinner of weeks and
 * previous/next buttons. Buttons and swipes onto the edge pages change week by moving the spinner
 * selection, whose listener calls startTask; the refresh button and the pager's refresh trigger
 * call startTask directly. startTask fetches the week and, on success, rebuilds the pages from
 * ScheduleAdapter's last requested week and picks the page to show. The static
 * EventHandler.switchedPage flag carries which edge was swiped across that load, so the new week
 * opens next to the edge the user came from.
 */
package de.talnodor.stendenroosterviewer.fragment;

import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import de.talnodor.stendenrooster.schedule.object.Day;
import de.talnodor.stendenrooster.schedule.object.Week;
import de.talnodor.stendenroosterviewer.R;
import de.talnodor.stendenroosterviewer.event.EventHandler;
import de.talnodor.stendenroosterviewer.schedule.ScheduleAdapter;
import de.talnodor.stendenroosterviewer.schedule.ScheduleWeekHandler;
import de.talnodor.stendenroosterviewer.schedule.WeekDefinition;
import de.talnodor.stendenroosterviewer.schedule.WeekDefinitionGenerator;
import de.talnodor.stendenroosterviewer.schedule.callback.ScheduleWeekHandlerCallback;
import de.talnodor.stendenroosterviewer.ui.DayViewPagerWrapper;
import de.talnodor.stendenroosterviewer.util.Boast;
import de.talnodor.stendenroosterviewer.util.RefreshTrigger;
import de.talnodor.stendenroosterviewer.util.helper.CalendarHelper;
import de.talnodor.stendenroosterviewer.util.helper.ContextHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class WeekViewFragment extends Fragment {

    /**
     * Group identifier from the GROUP argument, passed to every schedule fetch.
     */
    private String group;
    private ProgressDialog loadingDialog;

    private View rootView;
    private Spinner weekSpinner;
    private ViewPager viewPager;
    private ImageView imageLastWeek;
    private ImageView imageNextWeek;
    /**
     * Slots 1 to 5 hold Monday to Friday so a pager position can index them directly; slot 0 stays
     * null.
     */
    private TextView[] dayNameTextViews = new TextView[6];
    /**
     * Monday's original text color, reused as the highlight for the selected day while the other
     * names turn grey.
     */
    private ColorStateList standardTextColor;

    /**
     * False until the spinner reports its first selection, which is swallowed so that the initial
     * selection does not add a fetch to the one onCreateView already starts.
     */
    private boolean isWeekSpinnerActivated = false;

    private DayViewPagerWrapper dayViewPagerWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: views must exist before the spinner is filled and listeners attached, and
        // the spinner must hold a week before startTask reads it.
        rootView = inflater.inflate(R.layout.fragment_viewpager, container, false);
        group = getArguments().getString("GROUP");
        initiateUiElements();
        loadWeekSpinnerData();
        setListeners();
        // With START present, the week already held by ScheduleAdapter is shown without a
        // download; otherwise the selected week is fetched.
        if(getArguments().containsKey("START")) {
            displayWeek();
            onScheduleRefreshFinished();
        }
        else {
			startTask();
		}

        return rootView;
    }



    private void initiateUiElements() {
        // Modal, non-cancelable dialog shown for the duration of each fetch and dismissed by both
        // callback outcomes.
        loadingDialog = new ProgressDialog(rootView.getContext());
        loadingDialog.setTitle(rootView.getResources().getString(R.string.title_loading));
        loadingDialog.setMessage(rootView.getResources().getString(R.string.message_loading));
        loadingDialog.setIndeterminate(true);
        loadingDialog.setCancelable(false);

        weekSpinner = (Spinner) rootView.findViewById(R.id.spinnerWeek);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        dayViewPagerWrapper = new DayViewPagerWrapper(viewPager);
        dayViewPagerWrapper.setRefreshTrigger(new RefreshTrigger() {
            @Override
            protected void onTrigger() {
                startTask();
            }
        });
        imageLastWeek = (ImageView) rootView.findViewById(R.id.imagePreviousWeek);
        imageNextWeek = (ImageView) rootView.findViewById(R.id.imageNextWeek);
        dayNameTextViews[1] = (TextView) rootView.findViewById(R.id.textMonday);
        dayNameTextViews[2] = (TextView) rootView.findViewById(R.id.textTuesday);
        dayNameTextViews[3] = (TextView) rootView.findViewById(R.id.textWednesday);
        dayNameTextViews[4] = (TextView) rootView.findViewById(R.id.textThursday);
        dayNameTextViews[5] = (TextView) rootView.findViewById(R.id.textFriday);

        // Captured here, before any highlighting has changed Monday's color.
        standardTextColor = dayNameTextViews[1].getTextColors();
    }

    private void loadWeekSpinnerData() {
        final ArrayList<WeekDefinition> weekList = WeekDefinitionGenerator
                .getWeekDefinitions();
        // Sorted by WeekDefinition's natural order, so the buttons and edge swipes move through
        // that order by stepping the spinner position by one.
        Collections.sort(weekList);

        weekSpinner.setAdapter(null);
        final ArrayAdapter<WeekDefinition> weekAdapter = new ArrayAdapter<WeekDefinition>(
                ContextHelper.getContext(), android.R.layout.simple_spinner_item,
                weekList
        );
        weekAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        weekSpinner.setAdapter(weekAdapter);
        // Preselects the week containing today, or the upcoming one on weekends.
        setToCorrectWeek();
    }

    private void displayWeek() {

        // Pages are rebuilt from scratch: a previous-week page first, then each day followed by a
        // line, or a default page when no week is loaded, then a next-week page. The first and
        // last pages are the edges watched by onPageSelected.
        dayViewPagerWrapper.removeAllViews();

        Week week = ScheduleAdapter.getLastRequestedWeek();
        dayViewPagerWrapper.addPreviousWeekView();
        if (week != null) {
            for (Day day : week.getDays()) {
                dayViewPagerWrapper.addDayView(day);
                dayViewPagerWrapper.addLine();
            }
        } else {
            dayViewPagerWrapper.addDefaultPage();
        }
        dayViewPagerWrapper.addNextWeekView();
    }

    private void setListeners() {
        weekSpinner.setOnItemSelectedListener(new WeekSpinnerOnItemSelectedListener());
        dayViewPagerWrapper.setListener(new DayViewPagerOnPageChangeListener());
        imageLastWeek.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onLastWeekButtonPressed();
            }
        });
        imageNextWeek.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onNextWeekButtonPressed();
            }
        });
    }

    private void onLastWeekButtonPressed() {
        // Does nothing on the first week; otherwise the spinner listener fetches the new week.
        if (weekSpinner.getSelectedItemPosition() - 1 >= 0) {
            weekSpinner.setSelection(weekSpinner.getSelectedItemPosition() - 1);
        }
    }

    private void onNextWeekButtonPressed() {
        // Does nothing on the last week; otherwise the spinner listener fetches the new week.
        if (weekSpinner.getSelectedItemPosition() + 1 < weekSpinner.getCount()) {
            weekSpinner.setSelection(weekSpinner.getSelectedItemPosition() + 1);
        }
    }

    public void onRefreshButtonPressed() {
        startTask();
    }

    private void onScheduleRefreshFinished() {
        setToCorrectDay();
    }

    public void setToCorrectWeek() {
        int correctedDay = CalendarHelper.getCorrectedDayOfWeek();
        int calendarWeek = CalendarHelper.getCalendarWeek();
        // on the weekend the upcoming week is shown, the one of the next Monday, so that the
        // year's last week is followed by week 1
        if (correctedDay == 6
                || correctedDay == 7) {
            calendarWeek = CalendarHelper.getNextMondayCalendar().get(Calendar.WEEK_OF_YEAR);
        }
        // If no entry has that week number, the selection is left as it was.
        for (int i = 0; i < weekSpinner.getCount(); i++) {
            WeekDefinition weekDef = (WeekDefinition) weekSpinner
                    .getItemAtPosition(i);
            if (weekDef.getCalendarWeek() == calendarWeek) {
                weekSpinner.setSelection(i);
                break;
            }
        }
    }

    public void setToCorrectDay() {
        // Starts on the first day page. In the current week with no pending edge swipe it jumps to
        // today, e.g. a corrected day of 3 selects item 3.
        dayViewPagerWrapper.setToFirstDayPage();
        if (((WeekDefinition) weekSpinner.getItemAtPosition(weekSpinner.getSelectedItemPosition())).getCalendarWeek() == CalendarHelper.getCalendarWeek()
                && EventHandler.switchedPage == 0) {
            dayViewPagerWrapper
                    .setCurrentItem(CalendarHelper.getCorrectedDayOfWeek());
        }
        // After swiping back past the first page, count - 2 lands on the page just before the
        // final next-week page; after swiping forward, item 1 is the page right after the
        // previous-week page.
        if (EventHandler.switchedPage == -1) {
            dayViewPagerWrapper.setCurrentItem(dayViewPagerWrapper.getCount() - 2);
        } else if (EventHandler.switchedPage == 1) {
            dayViewPagerWrapper.setCurrentItem(1);
        }
        // The flag is consumed here, so later refreshes open normally.
        EventHandler.switchedPage = 0;
    }

    private void highlightDayName(int dayOfWeek) {
        resetDayNameHighlighting();
        // Positions outside 1 to 5, such as the previous-week page 0, leave every name grey.
        if (dayOfWeek >= 1 && dayOfWeek <= 5) {
            dayNameTextViews[dayOfWeek].setTextColor(standardTextColor);
        }
    }

    private void resetDayNameHighlighting() {
        for (TextView textView : dayNameTextViews) {
            if (textView != null) {
                textView.setTextColor(getResources().getColor(
                        android.R.color.darker_gray));
            }
        }
    }

    private class WeekSpinnerOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            // Later selections, whether from the user or from setSelection calls in this class,
            // load the chosen week.
            if (isWeekSpinnerActivated) {
                startTask();
            } else {
                isWeekSpinnerActivated = true;
            }

        }

        public void onNothingSelected(AdapterView<?> parent) {
            // do nothing, further
        }
    }

    private class DayViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Landing on the previous-week page steps the spinner back, which reloads through the
            // spinner listener; the flag records the direction for setToCorrectDay.
            if (position == 0) {
                if (weekSpinner.getSelectedItemPosition() != 0) {
                    weekSpinner.setSelection(weekSpinner
                            .getSelectedItemPosition() - 1);
                    EventHandler.switchedPage = -1;
                } else {
                    Boast.makeText(ContextHelper.getContext(), R.string.message_no_prev_week).show();
                }
            } else if (position == viewPager.getAdapter().getCount() - 1) {
                // Mirror of the first-page case for the trailing next-week page.
                if (weekSpinner.getSelectedItemPosition() != weekSpinner
                        .getCount() - 1) {
                    weekSpinner.setSelection(weekSpinner
                            .getSelectedItemPosition() + 1);
                    EventHandler.switchedPage = 1;
                } else {
                    Boast.makeText(ContextHelper.getContext(), R.string.message_no_next_week).show();
                }
            }
            // Runs for every selected page, including edge pages.
            highlightDayName(position);

        }

    }

    public void startTask() {
        // Requires a selected week; the fetched data is read later from ScheduleAdapter by
        // displayWeek.
        final WeekDefinition weekDef = (WeekDefinition) weekSpinner.getSelectedItem();
        // Avoids showing the dialog twice when a refresh arrives during a fetch.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        ScheduleWeekHandler
                .getScheduleWeek(group,
                        weekDef.getCalendarWeek(),
                        weekDef.getFromYear(),
                        new ScheduleWeekHandlerCallback() {
                            @Override
                            public void onScheduleWeekNotLoaded() {
                                // On failure the existing pages stay as they were.
                                Boast.showText(ContextHelper.getContext(),
                                        R.string.message_could_not_download);
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onScheduleWeekLoaded() {
                                // Rebuild first, then choose the page, then dismiss:
                                // setToCorrectDay reads the new page count.
                                displayWeek();
                                onScheduleRefreshFinished();
                                loadingDialog.dismiss();
                            }
                        });
    }


}
