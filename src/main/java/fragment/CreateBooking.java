/*
 * Collects a vendor booking on one screen and sends it: a pick-up and a return moment chosen in
 * date-and-time dialogs, start and end cities matched as the user types against a list built from
 * Regions, a vehicle list fetched for the chosen dates, and driver suggestions fetched on each
 * typed character. The values live in this fragment's fields, which the listeners write and
 * submitBooking reads, so a city or driver counts only once it is picked from a dropdown.
 * onCreateView seeds both moments with the current time before its first vehicle fetch, because
 * that request and the lookup of its reply read the date fields. A successful submit swaps in
 * VendorBookings; the back key swaps in MtiBookings.
 */
package fragment;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import applicationConstants.Constants;
import applicationConstants.Regions;
import applicationConstants.Urls;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import customviews.DetailsTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import models.City;
import models.CreateBookingResult;
import models.Driver;
import models.DriverResult;
import models.GsonRequest;

import lornedex.mtivendorapp.GlobalState;
import lornedex.mtivendorapp.ParentActivity;
import lornedex.mtivendorapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for DatePicker date changes so it can be passed to DatePicker.init in both dialogs; the
 * key-listener half is attached to the root view in onResume to catch the back key.
 */
public class CreateBooking extends Fragment implements DatePicker.OnDateChangedListener, View.OnKeyListener {
    /**
     * Pick-up date as strings, with the month counted from 1; showDropDateDialog joins them as
     * day-month-year to set the earliest return day.
     */
    String selectedDay;
    String selectedMonth;
    String selectedYear;
    /**
     * Hour and minute of whichever dialog was confirmed last, pick-up or return; both dialogs
     * overwrite them.
     */
    String timeHours;
    String timeMins;
    TimePicker timePicker;
    /**
     * Moment picked in the open dialog, in epoch milliseconds, rebuilt from the pickers on each
     * time change and on confirm.
     */
    private long time;
    /**
     * Ids of the picked cities; null means nothing is picked yet, which submitBooking rejects, and
     * a trip type change sets both back to null.
     */
    private Integer fromCityId;
    private Integer toCityId;
    String vendorId;
    /**
     * Dates as day/month/year with the month from 1 and no padding, for example 5/3/2024;
     * getVehicles sends them as the from and to query values.
     */
    private String fromDate;
    private String toDate;
    /**
     * The same dates with the chosen time appended, for example 5/3/2024 9:30; submitBooking
     * compares them with isDateShort and posts them.
     */
    private String toDatePost;
    private String fromDatePost;
    /**
     * Pick-up date as year-month-day with the month padded to two digits and the day not, for
     * example 2024-03-5; getVehicles uses it as the key into the reply's result object.
     */
    private String fromDateParsing;
    String selectedTripType;
    View mFragView;
    DatePicker datePicker;
    Date currentDate;
    DetailsTextView date, day, month, year, rdate, rday, rmonth, ryear;
    RelativeLayout pickUpButton;
    private RelativeLayout submitBt;
    TextView driverMobile;
    String pickUpTime;
    ArrayList<City> tempcity;
    /**
     * Display names indexed by the 0-based month, so only indexes 0 to 11 work; 12 would throw
     * ArrayIndexOutOfBoundsException.
     */
    String[] months = {"Jan", "feb", "Mar", "April", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * Starts true, so the return dialog opens even before any pick-up dialog has been confirmed;
     * confirming the pick-up dialog sets it true again.
     */
    private boolean pickUpDateFlag = true;
    /**
     * Suggestions from the latest successful driver reply, cleared and rebuilt on each such reply.
     */
    private List<Guy> drivers = new ArrayList<>();
    /**
     * Vehicle entries from the latest availability reply; cleared before each refill.
     */
    ArrayList<String> taxiList = new ArrayList<>();
    /**
     * All cities from Regions; the start and end fields filter this list on every keystroke.
     */
    ArrayList<City> cityList = new ArrayList<>();
    private RequestQueue queue;

    private GsonRequest<DriverResult> gsonDriverRequest;
    private GsonRequest<CreateBookingResult> gsonCreateBookingRequest;
    private RelativeLayout returnDateButton;
    private AutoCompleteTextView startingPointATV;
    private AutoCompleteTextView endPointATV;
    Spinner tripTypeSpinner;
    private String dropTime;
    Spinner vehicleSpinner;

    private VendorBookings vendorBookingsFragment;
    private String driverPhone;
    private String selectedVehicle;
    private String selectedDriver;
    private String fromCity;
    private String toCity;
    private AutoCompleteTextView driverATV;
    private Integer driverId;
    /**
     * Raw driver list of the last reply; its entries are copied into drivers as Guy objects.
     */
    ArrayList<Driver> driverlist;
    /**
     * True right after a start city is picked from the dropdown, so writing that name back into
     * the field does not run the filter again; tapping the field clears it.
     */
    private boolean startingPointselected=false;

    public String getPickUpTime() {
        return pickUpTime;
    }

    /**
     * Holds H:mm from the dialogs or kk:mm from onCreateView; setPickUpDate copies it into the
     * label and into fromDatePost, so it must be set before that call.
     */
    public void setPickUpTime(String pickUpTime) {
        this.pickUpTime = pickUpTime;
    }

    public String getTimeHours() {
        return timeHours;
    }

    public void setTimeHours(String timeHours) {
        this.timeHours = timeHours;
    }

    public String getTimeMins() {
        return timeMins;
    }

    public void setTimeMins(String timeMins) {
        this.timeMins = timeMins;
    }

    public String getSelectedYear() {
        return selectedYear;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    public String getSelectedMonth() {
        return selectedMonth;
    }

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public String getSelectedDay() {
        return selectedDay;
    }

    public void setSelectedDay(String selectedDay) {
        this.selectedDay = selectedDay;
    }

    public String getDropTime() {
        return dropTime;
    }

    /**
     * Same role for the return moment: setDropDate reads it for the rday label and for toDatePost.
     */
    public void setDropTime(String dropTime) {
        this.dropTime = dropTime;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasOptionsMenu();
    }
    /**
     * Inflates the form, seeds both moments with the current date and time, fetches vehicles for
     * today and wires every field's listeners. City filtering in the two address fields runs on
     * this thread on each keystroke and swaps in a new CityAdapter through a Handler 200 ms later.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragView = inflater.inflate(R.layout.createbooking_fragment, container,
                false);
        pickUpButton=(RelativeLayout) mFragView.findViewById(R.id.pickUpDateBtn);
        // Taken once here; both dialogs start their pickers from it and compare times against its
        // hour and minute, so it does not advance while the screen stays open.
        currentDate=new Date();
        Constants.init(getActivity());
        final GlobalState globalVariable = (GlobalState) getActivity().getApplicationContext();
        // Records this screen in the application object under the name createfragment.
        globalVariable.setCurrnetFragment("createfragment");
        long now = System.currentTimeMillis();
        String time = getTime(now);
        vendorId=Constants.getPreferences(getActivity(), Constants.VENDORID);
        // Pattern letter k counts hours 1 to 24, so just after midnight the hour reads 24: 00:30
        // gives hours 24 and min 30.
        SimpleDateFormat sdf = new SimpleDateFormat("kk:mm");
        String str = sdf.format(new Date());
        String myDate[] = str.split(":");
        final int hours = Integer.valueOf(myDate[0]);
        final int min = Integer.valueOf(myDate[1]);
        date=(DetailsTextView)(mFragView.findViewById(R.id.date));
        month = (DetailsTextView) (mFragView.findViewById(R.id.month));
        day=(DetailsTextView)(mFragView.findViewById(R.id.day));
        // Pads the minute only: 9 and 5 show as 9:05, not 9:5, while the hour stays unpadded.
        if(min<10)
        {
            day.setText(""+hours+":0"+min);
        }
        else
        {
            day.setText(hours + ":" + min);
        }
        year=(DetailsTextView)(mFragView.findViewById(R.id.year));

        // The return block starts with the same date and time as the pick-up block.
        rdate = (DetailsTextView) (mFragView.findViewById(R.id.rdate));
        rmonth = (DetailsTextView) (mFragView.findViewById(R.id.rmonth));
        ryear = (DetailsTextView) (mFragView.findViewById(R.id.ryear));
        rday=(DetailsTextView) (mFragView.findViewById(R.id.rday));
        if(min<10)
        {
            rday.setText(""+hours+":0"+min);
        }
        else
        {
            rday.setText(hours + ":" + min);
        }
        Log.i("tom", "current year: " + Calendar.getInstance().get(Calendar.YEAR));
        Log.i("tom", "current time: " + time);
        // Both times are set before setPickUpDate and setDropDate, which copy them into the time
        // labels and into fromDatePost and toDatePost.
        setPickUpTime(time);
        setDropTime(time);
        // Date.getMonth counts from 0, so March gives 2 and correctmonth 3; the date setters take
        // the 0-based value, selectedMonth stores the 1-based one.
        int correctmonth = currentDate.getMonth() + 1;
        setPickUpDate(currentDate.getDate(), currentDate.getMonth(), Calendar.getInstance().get(Calendar.YEAR));
        setDropDate(currentDate.getDate(), currentDate.getMonth(), Calendar.getInstance().get(Calendar.YEAR));
        this.setSelectedDay(String.valueOf(currentDate.getDate()));
        this.setSelectedMonth(String.valueOf(correctmonth));
        this.setSelectedYear("" + Calendar.getInstance().get(Calendar.YEAR));
        this.setTimeHours("" + hours);
        this.setTimeMins("" + min);
        // Runs after the date setters because its URL uses fromDate and toDate and its reply is
        // read by fromDateParsing.
        getVehicles();

        // Opens the pick-up dialog; the labels and pick-up strings change only when its confirm
        // button is pressed.
        pickUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickDateDialog();

            }
        });
        // The return dialog takes its earliest allowed day from the pick-up date, hence the flag
        // check before opening it.
        returnDateButton=(RelativeLayout) mFragView.findViewById(R.id.returnDateBtn);
        returnDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pickUpDateFlag) {
                    showDropDateDialog();
                }
                else {
                    Constants.showToast(getActivity(),"please select pick up date");
                }
            }
        });
        // Both city fields start with the full city list and are narrowed by the text watchers
        // below.
        startingPointATV=(AutoCompleteTextView) mFragView.findViewById(R.id.startpointatv);
        endPointATV=(AutoCompleteTextView) mFragView.findViewById(R.id.endpointatv);
        tripTypeSpinner=(Spinner) mFragView.findViewById(R.id.triptype);
        // The three trip types are matched elsewhere by exact string, LOCAL in particular.
        ArrayAdapter<String> tripAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, new String[]{"LOCAL","ONEWAY","RETURN"});
        tripTypeSpinner.setAdapter(tripAdapter);
        // A Spinner also reports its initial selection, so selectedTripType becomes LOCAL without
        // a tap.
        tripTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Changing the trip type clears both city fields and the cities picked in them.
                // For LOCAL the destination field cannot be focused or tapped, since it is filled
                // from the start city.
                selectedTripType=parent.getItemAtPosition(position).toString();
                Log.i("tom", "selected trip type: " + selectedTripType);
                startingPointATV.setText("");
                endPointATV.setText("");
                // Clearing the texts fires both text watchers with empty text; an empty pattern is
                // found in every name, so each suggestion list then holds all cities.
                fromCity = toCity = null;
                fromCityId = toCityId = null;
                if(selectedTripType.equals("LOCAL")) {
                    Log.i("ben", " if selected trip type: " + selectedTripType);
                    endPointATV.setFocusable(false);
                    endPointATV.setFocusableInTouchMode(false);
                    endPointATV.setClickable(false);
                }
                else {
                    Log.i("ben", " else selected trip type: " + selectedTripType);
                    endPointATV.setFocusable(true);
                    endPointATV.setFocusableInTouchMode(true);
                    endPointATV.setClickable(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        vehicleSpinner=(Spinner) mFragView.findViewById(R.id.vehiclelist);
        vehicleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the text before the first opening bracket, space included: X1 (Sedan)
                // becomes "X1 ". Text with no bracket is kept whole.
                selectedVehicle=parent.getItemAtPosition(position).toString();
                selectedVehicle=selectedVehicle.split("\\(")[0];
                Log.i("tom", "selected vehicle: " + selectedVehicle);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        driverATV=(AutoCompleteTextView) mFragView.findViewById(R.id.driverlist);
        // Suggestions may appear after one typed character.
        driverATV.setThreshold(1);
        driverATV.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends a new request on every change, including the setText after a pick, with
                // the whole current text as the search value; each successful reply replaces the
                // suggestions.
                getDrivers(""+s);
                Log.i("tom", "driver char: " + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        driverATV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items come from MyAdapter, so each is a Guy; its name, number and id become the
                // booking's driver, and setting the name text triggers one more driver search.
                Guy guy=(Guy)parent.getItemAtPosition(position);
                selectedDriver=guy.getName();
                driverPhone=guy.getNumber();
                driverId=guy.getDriverId();
                // Shows the picked driver's number beside the field.
                driverMobile.setText(driverPhone);
                driverATV.setText(selectedDriver);
            }
        });
        driverMobile=(TextView) mFragView.findViewById(R.id.drivermobilelist);
        // Must fill cityList before the adapters below are built on it.
        fillCities();
        startingPointATV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startingPointselected=false;
            }
        });
        startingPointATV.setThreshold(1);
        // Starts with the full list; the text watcher swaps in a fresh adapter over the filtered
        // list.
        CityAdapter cityAdapter = new CityAdapter(cityList);
        startingPointATV.setAdapter(cityAdapter);
        // Shared by both watchers as a name-keyed buffer: it drops cities with the same name, the
        // last one found winning, and each watcher empties it while copying, so every keystroke
        // starts from an empty map. HashMap order is unspecified, so suggestions do not keep
        // cityList order.
        final HashMap<String, City> set = new HashMap<String, City>();
        // Swap in the filtered city list shortly after typing
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // Reads tempcity when the message runs, not when it was sent, and both watchers
                // write that same field, so two keystrokes within 200 ms both show the newer list.
                CityAdapter tempcityAdapter = new CityAdapter(tempcity);
                startingPointATV.setAdapter(tempcityAdapter);
            }
        };
        final Handler handler2 = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                CityAdapter tempcityAdapter = new CityAdapter(tempcity);
                endPointATV.setAdapter(tempcityAdapter);
            }
        };
        startingPointATV.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skipped while a picked start city is being written back into the field.
                if(!startingPointselected) {
                    tempcity = new ArrayList<>();
                    tempcity.clear();
                    Iterator<Map.Entry<String, City>> it;
                    for (City city : cityList) {
                        // Pattern.quote makes typed characters match literally and
                        // CASE_INSENSITIVE ignores case, so ome is found inside Rome, anywhere in
                        // the name.
                        if (Pattern.compile(Pattern.quote("" + s), Pattern.CASE_INSENSITIVE).matcher(city.getCityName()).find()) {
                            set.put(city.getCityName(), city);
                        }
                    }
                    Map.Entry<String, City> pair;
                    it = set.entrySet().iterator();
                    while (it.hasNext()) {
                        pair = it.next();
                        tempcity.add(pair.getValue());
                        it.remove();
                    }
                    Message msg = handler.obtainMessage();
                    msg.obj = startingPointATV;
                    // Waits 200 ms before the adapter swap, which runs on the thread this Handler
                    // was created on.
                    handler.sendMessageDelayed(msg, 200);
                    Log.i("tom", "startingpoint char: " + s);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        startingPointATV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before the setText below, so the watcher ignores the written name.
                startingPointselected=true;
                Log.i("tom","item selected ");
                City city=(City)parent.getItemAtPosition(position);
                fromCity=city.getCityName();
                fromCityId=city.getCityId();
                Log.i("tom", "fromCity: " + fromCity);
                // Writes the chosen name over the typed text.
                startingPointATV.setText(fromCity);
                // For LOCAL the destination equals the start city; setting that text runs the end
                // field's watcher, which has no such flag and refilters.
                if(selectedTripType.equals("LOCAL")) {
                    toCity=city.getCityName();
                    toCityId=city.getCityId();
                    endPointATV.setText(toCity);
                }
            }
        });
        endPointATV.setThreshold(1);
        CityAdapter endCityAdapter = new CityAdapter(cityList);
        endPointATV.setAdapter(endCityAdapter);
        // Same filtering as the start field but with no picked flag, so it runs on every change,
        // including text set by code.
        endPointATV.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tempcity = new ArrayList<>();
                tempcity.clear();
                Iterator<Map.Entry<String, City>> it;
                for (City city : cityList) {
                    if (Pattern.compile(Pattern.quote("" + s), Pattern.CASE_INSENSITIVE).matcher(city.getCityName()).find()) {
                        set.put(city.getCityName(), city);
                    }
                }
                Map.Entry<String, City> pair;
                it = set.entrySet().iterator();
                while (it.hasNext()) {
                    pair = it.next();
                    tempcity.add(pair.getValue());
                    it.remove();
                }
                Message msg = handler.obtainMessage();
                msg.obj = endPointATV;
                // Sent through handler2, whose handleMessage sets the adapter on endPointATV.
                handler2.sendMessageDelayed(msg, 200);
                Log.i("tom", "startingpoint char: " + s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        endPointATV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same pick handling as the start field, without the LOCAL copy.
                City city=(City)parent.getItemAtPosition(position);
                toCity=city.getCityName();
                Log.i("tom", "toCity: " + toCity);
                toCityId=city.getCityId();
                endPointATV.setText(toCity);
            }
        });
        submitBt=(RelativeLayout) mFragView.findViewById(R.id.submit_bt);
        submitBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBooking();
            }
        });
        return mFragView;
    }

    /**
     * Re-attaches the back-key listener and sets the title each time the screen comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        getView().setOnKeyListener(this);
        getActivity().setTitle("CreateBooking");
    }
    /**
     * Opens a date and time dialog for the pick-up moment. The pickers are stored in fields,
     * replacing those of any earlier dialog, and both listeners read them. Days before today are
     * disabled, and while the picked moment is not in the future the time picker is pushed back to
     * currentDate's hour and minute. Confirm writes pickUpTime and every pick-up date field;
     * vehicles are not refetched here.
     */
    public void showPickDateDialog() {
        View dialogView = View.inflate(getActivity(), R.layout.date_time_picker, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
        timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
        datePicker.init(currentDate.getYear(), currentDate.getMonth(), currentDate.getDay(), this);
        // One second before now, so today stays selectable and earlier days are blocked.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        timePicker.setCurrentHour(currentDate.getHours());
        timePicker.setCurrentMinute(currentDate.getMinutes());
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());
                time = calendar.getTimeInMillis();
                // Both tests must hold: the moment is not in the future and the clock time is no
                // later than currentDate's. Example: with currentDate at 14:30 today, rolling to
                // 13:00 today gives 780 <= 870 and resets to 14:30; on any later day the first
                // test fails and no reset happens.
                if (time <= System.currentTimeMillis() && ((timePicker.getCurrentHour() * 60) + (timePicker.getCurrentMinute())) <= ((currentDate.getHours() * 60) + (currentDate.getMinutes()))) {

                    timePicker.setCurrentHour(currentDate.getHours());
                    timePicker.setCurrentMinute(currentDate.getMinutes());
                }
            }
        });
        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());
                time = calendar.getTimeInMillis();
                // Minute padded, hour not: 9 and 5 give 9:05. Set before setPickUpDate, which
                // reads it.
                if (timePicker.getCurrentMinute() < 10) {
                    setPickUpTime(timePicker.getCurrentHour() + ":0" + timePicker.getCurrentMinute());
                } else {
                    setPickUpTime(timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
                }

                int correctMonth = datePicker.getMonth() + 1;
                setSelectedDay(String.valueOf(datePicker.getDayOfMonth()));
                setSelectedMonth(String.valueOf(correctMonth));
                setSelectedYear(String.valueOf(datePicker.getYear()));
                setTimeHours(""+ timePicker.getCurrentHour());
                setTimeMins("" + timePicker.getCurrentMinute());
                // fromDatePost and fromDateParsing are built here and again, from the same values,
                // inside setPickUpDate.
                fromDatePost=datePicker.getDayOfMonth()+"/"+correctMonth+"/"+datePicker.getYear()+" "+pickUpTime;
                if(correctMonth<10)
                {
                    fromDateParsing=datePicker.getYear()+"-0"+correctMonth+"-"+datePicker.getDayOfMonth();
                }
                else
                {
                    fromDateParsing=datePicker.getYear()+"-"+correctMonth+"-"+datePicker.getDayOfMonth();
                }
                // Lets the return dialog open.
                pickUpDateFlag = true;
                // Receives the picker's 0-based month, as setPickUpDate expects.
                setPickUpDate(datePicker.getDayOfMonth(),datePicker.getMonth(),datePicker.getYear());
                Log.i("ben", "time: " + time + " date:" + datePicker.getMonth() + datePicker.getDayOfMonth() + timePicker.getCurrentHour() + timePicker.getCurrentMinute());
                alertDialog.dismiss();

            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();

    }
    /**
     * Opens the same dialog for the return moment. Its earliest day is the selected pick-up date,
     * parsed at midnight; if parsing fails the trace is printed and no minimum is set. Confirm
     * writes dropTime and the return fields, then fetches vehicles again for the new range.
     */
    public void showDropDateDialog() {
        View dialogView = View.inflate(getActivity(), R.layout.date_time_picker, null);
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        datePicker = (DatePicker) dialogView.findViewById(R.id.date_picker);
        timePicker = (TimePicker) dialogView.findViewById(R.id.time_picker);
        datePicker.init(currentDate.getYear(), currentDate.getMonth(), currentDate.getDay(), this);
        // With a non-digit after each field, dd and M also read single digits, so 5-3-2024 parses
        // to 5 March 2024 at 00:00 local time and the pick-up day itself stays selectable.
        final SimpleDateFormat sdf = new SimpleDateFormat("dd-M-yyyy");
        String dateInString=getSelectedDay()+"-"+getSelectedMonth()+"-"+getSelectedYear();
        Log.i("tom", "selected date: " + dateInString);
        try {
            Date date = sdf.parse(dateInString);
            datePicker.setMinDate(date.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        timePicker.setCurrentHour(currentDate.getHours());
        timePicker.setCurrentMinute(currentDate.getMinutes());
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());
                time = calendar.getTimeInMillis();
                // Same past-time reset as the pick-up dialog, measured against currentDate.
                if (time <= System.currentTimeMillis() && ((timePicker.getCurrentHour() * 60) + (timePicker.getCurrentMinute())) <= ((currentDate.getHours() * 60) + (currentDate.getMinutes()))) {

                    timePicker.setCurrentHour(currentDate.getHours());
                    timePicker.setCurrentMinute(currentDate.getMinutes());
                }
            }
        });
        dialogView.findViewById(R.id.date_time_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = new GregorianCalendar(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(),
                        timePicker.getCurrentMinute());
                time = calendar.getTimeInMillis();
                if (timePicker.getCurrentMinute() < 10) {
                    setDropTime(timePicker.getCurrentHour() + ":0" + timePicker.getCurrentMinute());
                } else {
                    setDropTime(timePicker.getCurrentHour() + ":" + timePicker.getCurrentMinute());
                }

                // These overwrite the hour and minute stored by the pick-up dialog.
                setTimeHours(""+ timePicker.getCurrentHour());
                setTimeMins(""+ timePicker.getCurrentMinute());
                setDropDate(datePicker.getDayOfMonth(),datePicker.getMonth(),datePicker.getYear());
                Log.i("ben", "time: " + time + " date:" + datePicker.getMonth() + datePicker.getDayOfMonth() + timePicker.getCurrentHour() + timePicker.getCurrentMinute());
                // Dismissing does not stop the lines below, which still read the pickers.
                alertDialog.dismiss();
                int correctMonth = datePicker.getMonth() + 1;
                // Rebuilds the value setDropDate just set, from the same picker values.
                toDatePost=datePicker.getDayOfMonth()+"/"+correctMonth+"/"+datePicker.getYear()+" "+dropTime;
                // Refetches with the new toDate; the reply is still read under the pick-up key
                // fromDateParsing.
                getVehicles();
            }
        });
        alertDialog.setView(dialogView);
        alertDialog.show();

    }
    /**
     * Writes the pick-up labels and derives the pick-up strings; selectedMonth is 0-based.
     * Example: (5, 2, 2024) with pickUpTime 9:30 shows 5, Mar, 2024, 9:30 and gives fromDate
     * 5/3/2024, fromDateParsing 2024-03-5 and fromDatePost 5/3/2024 9:30.
     */
    private void setPickUpDate(int dayOfMonth, int selectedMonth, int selectedYear) {
        date.setText(""+dayOfMonth);
        this.month.setText(""+months[selectedMonth]);
        year.setText("" + selectedYear);
        day.setText(pickUpTime);
        int month=selectedMonth+1;
        fromDate=dayOfMonth+"/"+month+"/"+selectedYear;
        if(month<10)
        {
            fromDateParsing=selectedYear+"-0"+month+"-"+dayOfMonth;
        }
        else
        {
            fromDateParsing=selectedYear+"-"+month+"-"+dayOfMonth;
        }

        fromDatePost=dayOfMonth+"/"+month+"/"+selectedYear+" "+getPickUpTime();
        Log.i("tom", "fromDatePost: " + fromDatePost);
    }
    /**
     * Return counterpart of setPickUpDate: labels plus toDate and toDatePost, with no
     * year-month-day key.
     */
    private void setDropDate(int dayOfMonth, int selectedMonth, int selectedYear) {
        String[] months = {"Jan", "feb", "Mar", "April", "May", "June", "July", "Aug", "Sep", "Oct", "Nov", "Dec"};
        rdate.setText(""+dayOfMonth);
        rmonth.setText(""+months[selectedMonth]);
        ryear.setText("" + selectedYear);
        rday.setText(dropTime);
        int month=selectedMonth+1;
        toDate=dayOfMonth+"/"+month+"/"+selectedYear;
        toDatePost=dayOfMonth+"/"+month+"/"+selectedYear+" "+getDropTime();
        Log.i("tom","todatepost: "+toDatePost);
    }
    /**
     * Required by OnDateChangedListener; the dialogs read the pickers directly on confirm instead.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

    }
    /**
     * Fetches vehicles for fromDate to toDate and fills the vehicle spinner. The reply must carry
     * status success and a result object holding an array under the fromDateParsing key; any other
     * status leaves the spinner as it was, and a missing key or wrong type raises JSONException,
     * shown as a toast.
     */
    private void getVehicles() {
        Constants.showDialog();
        // The request queue comes from the application object and is shared with the other
        // requests here.
        queue = ((GlobalState) getActivity().getApplicationContext()).getRequestQueue();
        // Values are joined into the query as they stand, so the dates go in as, for example,
        // 5/3/2024.
        String urlJsonObj=Urls.BASEURL+"availabilityReportForDates"+"?"+ "vendorId"+"="+vendorId+"&"+"from"+"="+fromDate+"&"+"to"+"="+toDate;
        Log.i("tom", "Url: " + urlJsonObj);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                urlJsonObj, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The screen was left before the reply came: there is nothing to show it
                        // on.
                        if (getActivity() == null) return;
                        // Hidden before parsing, so a parse failure still removes it.
                        Constants.dismissDialog();
                        Log.i("tom", response.toString());
                        try  {
                            if(response.getString("status").equals("success"))
                            {
                                JSONObject result=response.getJSONObject("result");
                                JSONArray taxies=result.getJSONArray(fromDateParsing);
                                // optString returns an empty string for an empty array, so this
                                // log does not throw.
                                Log.i("tom", " taxi: " + taxies.optString(0));
                                // taxiList is emptied first, so each reply replaces the vehicles
                                // of the earlier one.
                                taxiList.clear();
                                for(int i=0;i<taxies.length();i++){
                                    taxiList.add(taxies.getString(i));
                                    Log.i("tom", " taxi: " + taxies.getString(i));
                                }
                                ArrayAdapter<String> vehicleAdapter=new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, taxiList);
                                vehicleSpinner.setAdapter(vehicleAdapter);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getActivity(),
                                    "Error: " + e.getMessage(),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Constants.dismissDialog();
                VolleyLog.d("tom", "Error: " + error.getMessage());
                Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjReq);
    }

    /**
     * Asks the server for the vendor's drivers matching the typed text and rebuilds the suggestion
     * adapter. The rand value changes on each call and caching is turned off for this request. An
     * empty match list leaves the previous adapter in place.
     */
    public void getDrivers(String searchDriver) {
        queue = ((GlobalState) getActivity().getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("vendorId", Constants.getPreferences(getActivity(), Constants.VENDORID));
        params.put("rand", String.valueOf(System.currentTimeMillis()));
        params.put("search",searchDriver);
        Log.i("tom", "VendorId: " + Constants.getPreferences(getActivity(), Constants.VENDORID));
        Log.i("tom", " " + Urls.BASEURL + "getDrivers");
        gsonDriverRequest = new GsonRequest<DriverResult>(Urls.BASEURL + "getDrivers", params, DriverResult.class,
                new Response.Listener<DriverResult>() {
                    @Override
                    public void onResponse(DriverResult response) {
                        if (getActivity() == null) return;
                        Log.i("Booking", "BookingId: " + response);
                        // Status is matched ignoring case; any other status hides the dialog and
                        // shows a toast.
                        if (response.getStatus().equalsIgnoreCase("success")) {
                            drivers.clear();
                            driverlist=response.getResult();
                            for(Driver driver:driverlist)
                            {
                                // Each Driver becomes a Guy with its id turned into an Integer.
                                drivers.add(new Guy(driver.getName(), driver.getMobile(), Integer.valueOf(driver.getDriverId())));
                            }
                            // An empty reply keeps the previous adapter, and since MyAdapter holds
                            // its own copy, the earlier suggestions stay on screen.
                            if (drivers.size() > 0) {
                                driverATV.setAdapter(new MyAdapter(drivers));
                            }
                            Log.i("tom", "driverList size: " + drivers.size());
                            Constants.dismissDialog();
                        }
                        else {
                            Constants.dismissDialog();
                            Constants.showToast(getActivity(),"getting error from server in getting drivers");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.dismissDialog();
            }
        });

        // 120 s first timeout, up to 2 retries, backoff multiplier 1.0.
        gsonDriverRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                2, 1.0f));
        gsonDriverRequest.setShouldCache(false);

        queue.add(gsonDriverRequest);
    }
    /**
     * Checks that the return moment is not before pick-up, then that every booking value is
     * present, and only then posts the booking. Driver and cities are set only by picking from a
     * dropdown, so typed text without a pick fails the check with a toast. On success the fragment
     * is replaced by VendorBookings and the action bar title changes.
     */
    public void submitBooking(){
        queue = ((GlobalState) getActivity().getApplicationContext()).getRequestQueue();
        // Runs before the presence check; fromDatePost and toDatePost already hold values from
        // onCreateView.
        if(!isDateShort(fromDatePost,toDatePost)) {
            // Each of these stays null until its field is picked or set; the trip type comes from
            // the spinner.
            if (selectedDriver != null && selectedVehicle != null && fromCity != null && toCity != null && fromCityId != null && toCityId != null && selectedTripType != null && toDatePost != null && fromDatePost != null) {
                Constants.showDialog();
                Map<String, String> params = new HashMap<String, String>();
                params.put("vendorId", Constants.getPreferences(getActivity(), Constants.VENDORID));
                // Changes with every call.
                params.put("rand", String.valueOf(System.currentTimeMillis()));
                params.put("driverName", selectedDriver);
                params.put("taxiNo", selectedVehicle);
                params.put("fromCity", fromCity);
                params.put("toCity", toCity);
                params.put("fromCityId", String.valueOf(fromCityId));
                params.put("toCityId", String.valueOf(toCityId));
                params.put("tripType", selectedTripType);
                params.put("to", toDatePost);
                params.put("from", fromDatePost);
                params.put("driverMobile", driverPhone);
                Log.i("tom", " " + Urls.BASEURL + "createVendorBooking");
                Log.i("tom", "driver: " + selectedDriver + " fromCity: " + fromCity + " tocity: " + toCity + " tocityId: " + toCityId + " fromCityId: " + fromCityId + " tripType: " + selectedTripType + " todate: " + toDatePost+" fromDate: "+fromDatePost+" taxiNo: "+selectedVehicle);
                gsonCreateBookingRequest = new GsonRequest<CreateBookingResult>(Urls.BASEURL + "createVendorBooking", params, CreateBookingResult.class,
                        new Response.Listener<CreateBookingResult>() {
                            @Override
                            public void onResponse(CreateBookingResult response) {
                                if (getActivity() == null) return;
                                Log.i("Booking", "BookingId: " + response);
                                if (response.getStatus().equalsIgnoreCase("success")) {
                                    Constants.showToast(getActivity(),"Booking created successfully");
                                    // Replaces this fragment in the placeholder container; the
                                    // title is set on ParentActivity's action bar before the
                                    // commit.
                                    vendorBookingsFragment=new VendorBookings();
                                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.replace(R.id.placeholder, vendorBookingsFragment);
                                    ((ParentActivity) getActivity()).getSupportActionBar().setTitle("VendorBookings");
                                    fragmentTransaction.commit();
                                    Constants.dismissDialog();
                                }
                                else {
                                    Constants.dismissDialog();
                                    Constants.showToast(getActivity(),"getting error from server in getting drivers");
                                }

                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (getActivity() == null) return;
                        Toast.makeText(getActivity(), "error:  " + error.getMessage(), Toast.LENGTH_LONG).show();
                        Log.i("tom", " Volley error: " + error.getMessage());
                        Constants.dismissDialog();
                    }
                });
                // Same timeout and retry settings as the driver request.
                gsonCreateBookingRequest.setRetryPolicy(new DefaultRetryPolicy(120000,
                        2, 1.0f));
                gsonCreateBookingRequest.setShouldCache(false);
                queue.add(gsonCreateBookingRequest);
            } else {
                Constants.showToast(getActivity(),"please fill all the details");
            }
        }
        else
        {

            Constants.showToast(getActivity(),"return date is less than Depart date");
        }
    }



    /**
     * Immutable driver entry: the name is shown in the dropdown and the field, the number in
     * driverMobile, and the id kept for the booking.
     */
    private class Guy {
        private final String name,number;
        private final Integer driverId;

        public Integer getDriverId() {
            return driverId;
        }
        public Guy(String name,String num, Integer id) {
            this.name = name;
            this.number=num;
            this.driverId=id;
        }
        public String getName() {
            return name;
        }
        public String getNumber(){
            return number;
        }
    }
    /**
     * Driver dropdown adapter. getCount and getView read data, the full reply list, so every
     * driver of the last reply is listed; the filter's matches only decide whether the list is
     * reported changed or invalidated.
     */
    private class MyAdapter extends BaseAdapter implements Filterable {

        /**
         * Emptied at the start of each filter run and reused across runs.
         */
        private ArrayList<Guy> suggestions = new ArrayList<>();
        private Filter filter = new CustomFilter();
        // A copy: the filter reads it on its worker thread while a later reply refills drivers.
        private final List<Guy> data;

        public MyAdapter(List<Guy> data) {
            this.data = new ArrayList<>(data);
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Guy getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent)  {

            TextView text;

            // Reuses a recycled row when the list supplies one.
            if (recycle != null)
                text = (TextView) recycle;
            else

                text = (TextView) getActivity().getLayoutInflater().inflate(android.R.layout.simple_spinner_item, parent, false);

            // Forces black text on each row.
            text.setTextColor(Color.BLACK);
            text.setText(data.get(position).getName());
            return text;

        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
         */
        private class CustomFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                suggestions.clear();
                String cons=""+constraint;
                if (data != null && constraint != null) {
                    for (int i = 0; i < data.size(); i++) {
                        // Same literal, case-insensitive substring match as the city fields.
                        if (Pattern.compile(Pattern.quote(cons), Pattern.CASE_INSENSITIVE).matcher(data.get(i).getName()).find()) {
                            suggestions.add(data.get(i));

                            Log.i("tom", "filter result: " + data.get(i).getName());
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With no match the adapter reports itself invalidated instead of changed.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }

    /**
     * City dropdown adapter of the same shape as MyAdapter, but it keeps the caller's list rather
     * than a copy; the watchers pass a new list on each keystroke, so each adapter's list stays
     * fixed.
     */
    private class CityAdapter extends BaseAdapter implements Filterable {

        private ArrayList<City> suggestions = new ArrayList<>();
        private Filter filter = new CityFilter();
        private final List<City> data;

        public CityAdapter(List<City> data) {
            this.data = data;
        }
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public City getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View recycle, ViewGroup parent)  {

            TextView text;

            if (recycle != null)
                text = (TextView) recycle;
            else

                text = (TextView) getActivity().getLayoutInflater().inflate(android.R.layout.simple_spinner_item, parent, false);

            text.setTextColor(Color.BLACK);
            text.setText(data.get(position).getCityName());

            return text;

        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        private class CityFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                suggestions.clear();
                String cons=""+constraint;
                if (data != null && constraint != null) {
                    for (int i = 0; i < data.size(); i++) {
                        if (Pattern.compile(Pattern.quote(cons), Pattern.CASE_INSENSITIVE).matcher(data.get(i).getCityName()).find()) {
                            suggestions.add(data.get(i));

                            Log.i("tom", "filter result: " + data.get(i).getCityName());
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = suggestions;
                results.count = suggestions.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        }
    }
    /**
     * Builds City objects from Regions' parallel arrays read at the same index, so SrNo and states
     * need at least as many entries as city. Appends to cityList without clearing it.
     */
    public void fillCities()
    {
        for( int i=0;i<Regions.city.length;i++) {
            cityList.add(new City(Regions.city[i], Integer.valueOf(Regions.SrNo[i]), Regions.states[i]));
        }
    }
    /**
     * Formats the given epoch millis as hour:minute with the kk pattern, through an English-locale
     * calendar in the default time zone; onCreateView stores the result as both starting times.
     */
    private String getTime(long now) {
        Calendar cal=Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(now);
        String date= DateFormat
                .format("kk:mm", cal)
                .toString();
        Log.i("DDD", "getTime: " + date);
        return date;
    }


    /**
     * Back consumes the key and replaces this fragment with MtiBookings in the placeholder; any
     * other key is passed on by returning false.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Log.i("tom", "Back key pressed");
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Log.i("tom", "Back key pressed");
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                Fragment mtiBookingsFragment = new MtiBookings();
                fragmentTransaction.replace(R.id.placeholder, mtiBookingsFragment);
                fragmentTransaction.commit();
                return true;
            default:
                return false;
        }
    }
    /**
     * Returns true when the return date and time fall before the pick-up date and time. Both
     * strings are parsed with the pattern "dd/M/yyyy HH:mm", so "5/3/2024 09:30" and "5/3/2024
     * 10:15" compare as 09:30 before 10:15 and give false.
     */
    public boolean isDateShort(String fromDate,String toDate)
    {
        // "HH" is the 0 to 23 hour field, as the posted "H:mm" times are written.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm");
        Date fromDateObj=null;
        Date toDateObj=null;
        try {

            fromDateObj=sdf.parse(fromDate);
            toDateObj=sdf.parse(toDate);
            Log.i("tom", "isdateshort fromDate: " + fromDate+" toDate: "+toDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Equal moments give false, so a return at the very pick-up time is allowed.
        return toDateObj.getTime()<fromDateObj.getTime();

    }
}
