package fragment;

import adapters.BookingListAdapter;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import applicationConstants.Constants;
import applicationConstants.Urls;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

import models.Booking;
import models.BookingResult;
import models.GsonRequest;

import lornedex.mtivendorapp.GlobalState;
import lornedex.mtivendorapp.R;

/**
 * Fragment that pages through the vendor's bookings and splits them into two lists by isChecked:
 * new and confirmed. Only the new list grows by scrolling; the confirmed list shows whatever has
 * been fetched so far.
 */
public class MtiBookings extends Fragment {

    private String TAG = "tag";
    View frView;
    private int retryCount = 0;
    private BookingListAdapter adapter;
    private RequestQueue queue;
    GsonRequest<Booking> gsonRequest = null;
    private ArrayList<String> resultList;
    ListView mtiListView;
    ArrayList<BookingResult> newBookings = new ArrayList<BookingResult>();
    ArrayList<BookingResult> confirmedBookngs = new ArrayList<BookingResult>();
    Handler handler;
    /**
     * Set before a scroll-triggered request and cleared in populateList, by a failed page and by a
     * tab click. While true, further scroll loads are blocked and the next result goes into the
     * existing adapter instead of a new one.
     */
    private boolean isLoading = false;
    /**
     * Page number sent to the server. It starts at 0 for the first load and increases by one per
     * scroll-triggered load, back by one when that load fails; the tab buttons reuse its value.
     */
    int count = 0;
    private boolean flagConfirmed = false;
    private boolean userScrolled = false;
    Button newBookingsBt;
    Button confirmedBookingBt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frView = inflater.inflate(R.layout.bookingslist_fragment, container, false);
        Constants.init(getActivity());
        Constants.showDialog();
        ((GlobalState) getActivity().getApplicationContext()).setCurrnetFragment("mtibookings");
        mtiListView = (ListView) frView.findViewById(R.id.bookinglist);
        mtiListView.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The list fires onScroll on layout with no touch, and then the end is
                        // already visible. Without this flag a short first page would at once
                        // request page 1 on its own.
                        userScrolled = true;
                        return false;
                    }


                });

        mtiListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // While the confirmed tab shows, scrolling never loads more pages.
                if (flagConfirmed) {

                }
                else {
                    if (userScrolled) {
                        // With items 10 to 19 visible out of 20, lastInScreen is 20, which is at
                        // least totalItemCount, so the next page is requested.
                        int lastInScreen = firstVisibleItem + visibleItemCount;
                        // load the next page once the end of the list is visible
                        if ((lastInScreen >= totalItemCount) && !(isLoading)) {
                            Log.i("Main", "" + totalItemCount);
                            Log.i("sid", "on Scroll called");
                            isLoading = true;
                            count++;
                            getBookings(Constants.getPreferences(getActivity(), Constants.VENDORID), count);
                        }
                    }
                }
            }
        });

        newBookingsBt = (Button) frView.findViewById(R.id.newbooking_bt);
        newBookingsBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same page is fetched again. addToList drops any booking that is already
                // held, so the refetch only adds bookings that changed.
                flagConfirmed = false;
                isLoading = false;
                getBookings(Constants.getPreferences(getActivity(), Constants.VENDORID), count);
                confirmedBookingBt.setBackgroundResource(R.drawable.confirmed_bttn_v);
                newBookingsBt.setBackgroundResource(R.drawable.new_bttn);
                Log.i("sid", "userScrolled: " + userScrolled);

            }
        });
        confirmedBookingBt = (Button) frView.findViewById(R.id.confirmbooking_bt);
        confirmedBookingBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flagConfirmed = true;
                isLoading = false;
                getBookings(Constants.getPreferences(getActivity(), Constants.VENDORID), count);
                confirmedBookingBt.setBackgroundResource(R.drawable.confirmed_bttn);
                newBookingsBt.setBackgroundResource(R.drawable.new_bttn_v);
            }
        });

        getBookings(Constants.getPreferences(getActivity(), Constants.VENDORID), count);


        return frView;


    }

    /**
     * The vendorId argument is not used; the id is read again from preferences. The rand value
     * makes each URL unique so no cached reply is reused, and setShouldCache(false) keeps Volley
     * from storing one.
     */
    public void getBookings(String vendorId, int page) {
        Constants.showDialog();
        // Every load goes through the app's one request queue.
        queue = ((GlobalState) getActivity().getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("vendorId", Constants.getPreferences(getActivity(), Constants.VENDORID));
        params.put("rand", String.valueOf(System.currentTimeMillis()));
        params.put("page", String.valueOf(page));
        Log.i("sid", "VendorId: " + Constants.getPreferences(getActivity(), Constants.VENDORID));
        Log.i("sid", " " + Urls.BASEURL + "mtiBookingList");
        gsonRequest = new GsonRequest<>(Urls.BASEURL + "mtiBookingList", params, Booking.class, new Response.Listener<Booking>() {
            @Override
            public void onResponse(Booking response) {
                // The screen was left before the reply came: there is nothing to show it on.
                if (getActivity() == null) return;
                Log.i("Booking", "BookingId: " + response);
                if (response.getStatus().equalsIgnoreCase("success")) {
                    // An empty scroll page adds nothing and leaves isLoading set, so no further
                    // scroll load happens once the server runs out of pages. A first load or a tab
                    // click still shows its tab's list.
                    if (response.getResult().size() > 0 || !isLoading) {
                        populateList(response.getResult());
                    }
                    Constants.dismissDialog();
                }
                else {
                    Constants.dismissDialog();
                    Toast.makeText(getActivity(), "please retry ", Toast.LENGTH_LONG).show();

                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Constants.dismissDialog();
                // A failed scroll load is undone, so the next scroll asks for the same page.
                if (isLoading) {
                    isLoading = false;
                    count--;
                }
                Toast.makeText(getActivity(), "please retry ", Toast.LENGTH_LONG).show();
            }
        });
        // 120 s timeout, 2 retries, backoff multiplier 1. Each retry gets 120 + 120·1 = 240 s, so
        // the worst case is well over eight minutes before the error listener dismisses the
        // dialog.
        gsonRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 2, 1));
        gsonRequest.setShouldCache(false);
        queue.add(gsonRequest);

    }


    /**
     * Merges a page into the two lists and re-sorts both by the fromDate of each booking's first
     * item. A booking whose items list is empty throws. The catch then only logs, and isLoading
     * stays true, which stops all further scroll loads.
     */
    private void populateList(ArrayList<BookingResult> result) {
        if (mtiListView != null) {
            try {
                for (BookingResult booking : result) {
                    addToList(booking);
                }
                Collections.sort(newBookings, new Comparator<BookingResult>() {
                    @Override
                    public int compare(BookingResult m1, BookingResult m2) {
                        return Long.valueOf(m1.getItems().get(0).getFromDate()).compareTo(Long.valueOf(m2.getItems().get(0).getFromDate()));
                    }
                });
                Collections.sort(confirmedBookngs, new Comparator<BookingResult>() {
                    @Override
                    public int compare(BookingResult m1, BookingResult m2) {
                        return Long.valueOf(m1.getItems().get(0).getFromDate()).compareTo(Long.valueOf(m2.getItems().get(0).getFromDate()));
                    }
                });

                // A first load or a tab switch builds a new adapter, and so does a paging load
                // that comes before any adapter. A paging load updates the current adapter in
                // place so the scroll position is kept.
                if (!isLoading || adapter == null) {

                    if (flagConfirmed) {
                        adapter = new BookingListAdapter(getActivity(), confirmedBookngs, getActivity());

                    }
                    else {
                        adapter = new BookingListAdapter(getActivity(), newBookings, getActivity());

                    }
                    mtiListView.setAdapter(adapter);
                }
                else {
                    if (flagConfirmed) {
                        adapter.setData(confirmedBookngs);
                    }
                    else {
                        adapter.setData(newBookings);
                    }

                    adapter.notifyDataSetChanged();
                    // Cleared here after a successful non-empty page; an empty paging request
                    // leaves it set.
                    isLoading = false;
                }
            }
            catch (Exception e) {
                Log.i("Sid", "error: " + e.getMessage());
            }
        }
    }


    /**
     * Dedup relies on BookingResult's equals/hashCode. With the default identity equality every
     * parsed object is distinct, so a refetch would duplicate bookings.
     */
    public void addToList(BookingResult booking) {
        Log.i("sid", "BookingId: " + booking.getId() + " STATUS:  " + booking.getStatus());
        // checked bookings are confirmed, the rest are new; duplicates are dropped keeping order
        if (booking.isChecked()) {
            // A booking held as new and now confirmed leaves the new list.
            for (Iterator<BookingResult> it = newBookings.iterator(); it.hasNext();) {
                if (it.next().getId() == booking.getId()) it.remove();
            }
            confirmedBookngs.add(booking);
            LinkedHashSet<BookingResult> lsh = new LinkedHashSet<BookingResult>(confirmedBookngs);
            confirmedBookngs.clear();
            confirmedBookngs.addAll(lsh);

        }
        else {
            newBookings.add(booking);
            LinkedHashSet<BookingResult> lsh = new LinkedHashSet<BookingResult>(newBookings);
            newBookings.clear();
            newBookings.addAll(lsh);
            Log.i("sid", " added to newBookingList size: " + newBookings.size());


        }


    }

    public void changeData() {

    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("MtiBookings");

    }


}
