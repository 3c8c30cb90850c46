/*
 * Shows the points balance with its money value and sends withdrawal requests. The click handler
 * validates the three fields locally. It then passes the converted amount, points, number and
 * method to SessionManager.addPaymentRequest. Per CashOutTest, that call shows the server's answer
 * and lowers the balance only on success.
 */
package com.privavik.realearning.fragment_main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.privavik.realearning.R;
import com.privavik.realearning.plugins.SessionManager;

import java.util.Locale;

public class CashOut extends Fragment {

    public CashOut() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cash_out, container, false);

        SessionManager USER = new SessionManager(requireContext());
        // Points are stored as a string, and this parse expects a decimal integer. The money value
        // is balance × payPer1k / 1000 with two decimals; 2000 points at 30 per 1000 shows "2000
        // Points = 60.00".
        int balance = Integer.parseInt(USER.getPoints());
        ((TextView) v.findViewById(R.id.txt_balance)).setText(balance + " Points = "
                + String.format(Locale.US, "%.2f", balance * USER.getPayPer1k() / 1000f));
        ((TextView) v.findViewById(R.id.txt_minimum)).setText("Minimum withdraw: " + USER.getMinimumWithdraw());

        EditText points = v.findViewById(R.id.edit_points);
        EditText number = v.findViewById(R.id.edit_number);
        EditText method = v.findViewById(R.id.edit_method);

        v.findViewById(R.id.btn_cash_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String cashOutPoints = points.getText().toString().trim();
                String cashOutNumber = number.getText().toString().trim();
                String cashOutMethod = method.getText().toString().trim();
                // Points must be digits only, so signs, decimals and "12a" are refused. Number and
                // method only need to be non-empty. The minimum withdraw and the balance are not
                // checked here; the server refuses those.
                if (!cashOutPoints.matches("[0-9]+") || cashOutNumber.isEmpty() || cashOutMethod.isEmpty()) {
                    Toast.makeText(requireContext(), R.string.invalid, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same conversion as the balance line: 1000 points at 30 per 1000 gives 30.0.
                // Dividing by 1000f keeps the fraction that integer division would drop.
                float amount = Integer.parseInt(cashOutPoints) * USER.getPayPer1k() / 1000f;
                USER.addPaymentRequest(amount, cashOutPoints, cashOutNumber, cashOutMethod);
            }
        });
        return v;
    }
}
