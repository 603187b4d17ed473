/*
 * Loads the vendor's payments once from the vendorPayments endpoint and shows them in a list
 * sorted by from-date. onCreateView resets retryCount and calls getPayments, which sends the
 * request through the application's shared Volley queue. A successful non-empty reply goes to
 * populateList, which refills paymentsList through addToList and sets a new adapter. A failed
 * request makes the error handler call getPayments again, and the retryCount guard stops these
 * calls.
 */
package fragment;

import adapters.PaymentListAdapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Map;

import models.GsonRequest;
import models.VendorPayment;
import models.VendorPaymentResult;

import lornedex.mtivendorapp.GlobalState;
import lornedex.mtivendorapp.R;

public class VendorPaymentFragment extends Fragment {

    private String TAG = "tag";
    View frView;
    private int retryCount = 0;
    private RequestQueue queue;
    GsonRequest<VendorPaymentResult> gsonRequest = null;
    private ArrayList<String> resultList;
    ListView paymentListView;
    ArrayList<VendorPayment> paymentsList = new ArrayList<VendorPayment>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        frView = inflater.inflate(R.layout.vendorpayment_fragment, container, false);
        Constants.init(getActivity());
        // The reply or error handler closes this dialog; getPayments does not show it again for
        // retries.
        Constants.showDialog();
        ((GlobalState) getActivity().getApplicationContext()).setCurrnetFragment("vendorpaymentfragment");
        paymentListView = (ListView) frView.findViewById(R.id.paymentlist);
        // Each view's load gets its own retries.
        retryCount = 0;
        getPayments(Constants.getPreferences(getActivity(), Constants.VENDORID));
        return frView;


    }

    public void getPayments(String vendorId) {
        // retryCount is raised only after the retry call, so after a failed first request the
        // guard is checked at 0, then 1, then 2. That makes up to three requests in all, each with
        // Volley's own retries. After the third failure nothing more is sent and no message is
        // shown.
        if (retryCount < 2) {
            queue = ((GlobalState) getActivity().getApplicationContext()).getRequestQueue();
            Map<String, String> params = new HashMap<String, String>();
            // The vendorId argument is not used; the id sent is read from preferences, so the
            // fixed value the error handler passes makes no difference to the request.
            params.put("vendorId", Constants.getPreferences(getActivity(), Constants.VENDORID));
            params.put("rand", String.valueOf(System.currentTimeMillis()));
            Log.i("sid", "VendorId: " + Constants.getPreferences(getActivity(), Constants.VENDORID));
            Log.i("sid", " " + Urls.BASEURL + "vendorPayments");
            gsonRequest = new GsonRequest<>(Urls.BASEURL + "vendorPayments", params, VendorPaymentResult.class, new Response.Listener<VendorPaymentResult>() {
                @Override
                public void onResponse(VendorPaymentResult response) {
                    // The screen was left before the reply came: there is nothing to show it on.
                    if (getActivity() == null) return;
                    Log.i("Booking", "BookingId: " + response);
                    if (response.getStatus().equalsIgnoreCase("success")) {
                        // An empty result keeps whatever list was shown before. A non-success
                        // status shows a message and is not retried.
                        if (response.getResult().size() > 0) {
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
                    // Nor is a retry sent for a screen that was left.
                    if (getActivity() == null) return;
                    Constants.dismissDialog();
                    getPayments("1");
                    retryCount++;
                }
            });
            // Each request has a 120 s timeout and two Volley retries, with the timeout doubling
            // on each retry. These retries happen inside each of the requests counted by
            // retryCount.
            gsonRequest.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 2, 1));
            gsonRequest.setShouldCache(false);
            queue.add(gsonRequest);
        }
    }


    /**
     * If the view is null the list is not filled, but setAdapter below still runs on the null
     * field and throws. Each successful response replaces the payments of the one before.
     */
    private void populateList(ArrayList<VendorPayment> result) {
        paymentsList.clear();
        if (paymentListView != null) {
            for (VendorPayment payment : result) {
                addToList(payment);
            }
        }
        Collections.sort(paymentsList, new Comparator<VendorPayment>() {
            @Override
            public int compare(VendorPayment m1, VendorPayment m2) {
                return m1.getFrom_date().compareTo(m2.getFrom_date());
            }
        });
        // A new adapter is built for every reply instead of updating the old one, and setting it
        // starts the list again from its top.
        paymentListView.setAdapter(new PaymentListAdapter(getActivity(), paymentsList, getActivity()));
    }


    public void addToList(VendorPayment payment) {
        // Payments are appended without a duplicate check; populateList clears the list before its
        // loop.
        paymentsList.add(payment);

    }


    @Override
    public void onResume() {
        super.onResume();
        getActivity().setTitle("PaymentList");

    }


}
