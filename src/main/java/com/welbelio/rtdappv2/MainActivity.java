/*
 * Converts between Celsius, Fahrenheit and platinum-sensor resistances on 100, 500 and 1000 ohm
 * scales. When the user presses Done in any of the five fields, the other fields are recalculated.
 * Temperature edits write the Celsius text first, then call TemperaureToResistance, which reads
 * that text back. Resistance edits set one of the selc flags, put "0" in the other fields so they
 * parse as numbers, then call ResistanceToTemperature. That method uses the flag to pick which
 * field to read, scales the value to the 100-ohm base and solves the Callendar-Van Dusen equation
 * for the temperature.
 */
package com.welbelio.rtdappv2;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

public class MainActivity extends ActionBarActivity {
    public EditText degC;
    public EditText pt100txt;
    public EditText degF;
    public EditText pt1000txt;
    /**
     * The resistance listeners set exactly one of these three flags. ResistanceToTemperature
     * checks them in order to decide which resistance field is the input.
     */
    public Boolean selc100;
    public Boolean selc500;
    public Boolean selc1000;
    public Double tempoutput;
    public EditText pt500txt;
    /**
     * Set from the Celsius field text on each TemperaureToResistance call.
     */
    public Double degCOuput;
    public Double pt100Ouput;
    public Double pt500output;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.main_activity);
        degC = (EditText) findViewById(R.id.degc);
        pt100txt = (EditText) findViewById(R.id.pt100);
        degF = (EditText) findViewById(R.id.degf);
        pt1000txt = (EditText) findViewById(R.id.pt1000);
        pt500txt = (EditText) findViewById(R.id.pt500);
        selc100 = false;
        selc500 = false;
        selc1000 = false;
        // The starting values agree with each other: 0 °C is 32 °F and 100 / 500 / 1000 ohms.
        degC.setText("0");
        degF.setText("32");
        pt100txt.setText("100");
        pt500txt.setText("500");
        pt1000txt.setText("1000");



        degC.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action triggers a conversion. Returning false leaves the event
                // unconsumed, so the keyboard's default Done handling still runs.
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    //handle the event here

                    try {
                        // Non-numeric text throws NumberFormatException, which the catch below
                        // logs, leaving every other field unchanged.
                        Double tempC = Double.valueOf(degC.getText().toString());
                        // These limits match the two branches of TemperaureToResistance, so one
                        // branch always applies after this check.
                        if(tempC < -200 || tempC > 850){
                            degF.setText("Out Of Range!");
                            pt100txt.setText("Out Of Range!");
                            pt500txt.setText("Out of Range!");
                            pt1000txt.setText("Out Of Range!");
                        }
                        else {
                            // Example: 100 °C gives 212 °F.
                            Double tempF = (tempC * 9 / 5) + 32;
                            degF.setText(String.format(Locale.UK, "%.2f", tempF));
                            // The arguments are only starting values. The method reads degC
                            // itself, so the Celsius text must already hold the value.
                            TemperaureToResistance(0.0, 0.0);
                        }
                    } catch (NumberFormatException e) {
                        System.err.println("Caught NumberFormatException: " + e.getMessage());
                    }

                }
                return false;
            }
        });

        degF.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    //handle the event here


                    try {
                        Double tempF = Double.valueOf(degF.getText().toString());
                        // -328 °F and 1562 °F are -200 °C and 850 °C converted with F = C × 9/5 +
                        // 32.
                        if(tempF < -328 || tempF > 1562){
                            degC.setText("Out Of Range!");
                            pt100txt.setText("Out Of Range!");
                            pt500txt.setText("Out of Range!");
                            pt1000txt.setText("Out Of Range!");
                        }
                        else {
                            Double tempC = ((tempF - 32) * 5) / 9;
                            // Locale.UK forces a dot decimal separator so Double.valueOf can parse
                            // this text back. The resistances are therefore computed from the
                            // Celsius value rounded to two decimals.
                            degC.setText(String.format(Locale.UK, "%.2f", tempC));
                            TemperaureToResistance(0.0, 0.0);
                        }
                    } catch (NumberFormatException e) {
                        System.err.println("Caught NumberFormatException: " + e.getMessage());
                    }



                }

                return false;
            }
        });

        pt100txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    //handle the event here





                    try {
                        // Parsed only to reject bad input, so the flags and fields stay unchanged
                        // when the text is not a number.
                        Double.valueOf(pt100txt.getText().toString());
                        // The other fields must hold numbers, because ResistanceToTemperature
                        // parses all three resistance fields. Leftover "Out Of Range!" text would
                        // make that parse throw.
                        degF.setText("0");
                        degC.setText("0");
                        pt500txt.setText("0");
                        pt1000txt.setText("0");
                        selc100 = true;
                        selc500 = false;
                        selc1000 = false;

                        ResistanceToTemperature((0.0));
                    } catch (NumberFormatException e) {
                        System.err.println("Caught NumberFormatException: " + e.getMessage());
                    }
                }
                return false;
            }

        });
        pt500txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    //handle the event here

                    try {
                        Double.valueOf(pt500txt.getText().toString());


                        selc100 = false;
                        selc500 = true;
                        selc1000 = false;
                        degC.setText("0");
                        degF.setText("0");
                        pt100txt.setText("0");
                        pt1000txt.setText("0");

                        ResistanceToTemperature((0.0));
                    } catch (NumberFormatException e) {
                        System.err.println("Caught NumberFormatException: " + e.getMessage());
                    }
                }
                return false;
            }

        });

        pt1000txt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if(actionId == EditorInfo.IME_ACTION_DONE) {
                    //handle the event here
                    try {
                        Double.valueOf(pt1000txt.getText().toString());
                        selc100 = false;
                        selc500 = false;
                        selc1000 = true;


                        pt100txt.setText("0");
                        pt500txt.setText("0");
                        degC.setText("0");
                        degF.setText("0");


                        ResistanceToTemperature((0.0));
                    } catch (NumberFormatException e) {
                        System.err.println("Caught NumberFormatException: " + e.getMessage());
                    }
                }
                return false;
            }

        });


    }



    /**
     * Computes the 100-ohm resistance from the Celsius field. At or above 0 °C it uses only the A
     * and B terms. Below 0 °C it also adds the C term. The 500 and 1000 ohm values are that result
     * times 5 and 10. Example: 100 °C gives about 138.51 ohms.
     */
    public void TemperaureToResistance(Double pt100output, Double pt500output){

        degCOuput = Double.valueOf(degC.getText().toString());
        Double coef_R0 = 0.00385;
        Double coef_a = 0.0039083;
        Double coef_b = -0.000000577500;
        Double coef_c = -0.00000000000418301;
        Double r0 = 100.0;
        // If the Celsius value fits neither range, pt100output keeps the value passed in (0.0 from
        // both callers).
        if (degCOuput >= 0 && degCOuput <= 850) {
            pt100output = r0 * (1 + (coef_a * degCOuput) + (coef_b * Math.pow(degCOuput, 2)));
        }


        else if (degCOuput < 0 && degCOuput >= -200){
            // The expression t⁴ − 100·t³ equals (t − 100)·t³, the same C term that CVD uses.
            pt100output = r0 * (1 + (coef_a * degCOuput) + (coef_b * Math.pow(degCOuput, 2)) + (coef_c * ((Math.pow(degCOuput, 4)) - (100 * Math.pow(degCOuput, 3)))));

        }



        pt100txt.setText(String.format(Locale.UK, "%.2f", pt100output));
        pt500txt.setText(String.format(Locale.UK, "%.2f", (pt100output * 5)));
        pt1000txt.setText(String.format(Locale.UK, "%.2f", (pt100output * 10)));




    }


    /**
     * Returns the Celsius result and also writes it to the degC and degF fields. The tempoutput
     * parameter hides the field of the same name. It is returned unchanged when the input is out
     * of range, or when Newton's method does not converge.
     */
    public double ResistanceToTemperature(Double tempoutput){

        Double pt100Out = Double.valueOf(pt100txt.getText().toString());
        Double pt500Out = Double.valueOf(pt500txt.getText().toString());
        Double pt1000Out = Double.valueOf(pt1000txt.getText().toString());
        Double pt500dbl;
        Double pt1000dbl;


        // This rough slope in ohms per degree gives Newton's method a starting point. For 80 ohms
        // the start is −20 / 0.38 ≈ −52.6 °C, which the iterations then refine.
        Double pente = 0.38;



        // Iteration stops once a Newton step is no larger than 1e-12 °C. After 100 steps without
        // that, the loop ends and tempoutput still holds the argument.
        Double Epsilon = 1.0e-12;
        Double MaxIter = 100.0;


        Double coef_a = 0.0039083;
        Double coef_b = -0.000000577500;
        Double coef_c = -0.00000000000418301;
        Double r0 = 100.0;


        if(selc100) {
            // These limits are about the resistances the formula gives at −200 °C and 850 °C. The
            // 500 and 1000 ohm limits below are the same values times 5 and 10.
            if (pt100Out < 18.52 || pt100Out > 390.4811){
                degF.setText("Out Of Range!");
                degC.setText("Out Of Range!");
                pt500txt.setText("Out of Range!");
                pt1000txt.setText("Out Of Range!");

                // The edited field keeps the user's text. The other fields show the range message.
                return tempoutput;
            }

            pt500dbl = (pt100Out * 5.0);

            pt1000dbl = (pt100Out * 10.0);

            pt500txt.setText(String.format(Locale.UK, "%.2f", pt500dbl));
            pt1000txt.setText(String.format(Locale.UK, "%.2f", pt1000dbl));
        }
        else if (selc500){
            if(pt500Out < 92.6 || pt500Out > 1952.41){
                degF.setText("Out Of Range!");
                degC.setText("Out Of Range!");
                pt100txt.setText("Out of Range!");
                pt1000txt.setText("Out Of Range!");

                return tempoutput;
            }
            // Scaling down to the 100-ohm base lets the shared solver below handle all three
            // inputs.
            pt100Out =  (pt500Out / 5.0);

            pt1000dbl = pt500Out * 2;


            pt100txt.setText(String.format(Locale.UK, "%.2f", pt100Out));
            pt1000txt.setText(String.format(Locale.UK, "%.2f", pt1000dbl));
        }
        else if (selc1000){
            if(pt1000Out < 185.2 || pt1000Out > 3904.81){
                degF.setText("Out Of Range!");
                degC.setText("Out Of Range!");
                pt500txt.setText("Out of Range!");
                pt100txt.setText("Out Of Range!");

                return tempoutput;
            }
            pt100Out = (pt1000Out / 10.0);

            pt500dbl = (pt1000Out / 2.0);


            pt100txt.setText(String.format(Locale.UK, "%.2f", pt100Out));
            pt500txt.setText(String.format(Locale.UK, "%.2f", pt500dbl));
        }





        // At or below 100 ohms the temperature is at or below 0 °C, where the C term applies.
        // There is no closed form, so the equation is solved iteratively.
        if (pt100Out <= r0) {

            // Below 0 °C: solve the Callendar-Van Dusen equation with Newton's method
            Double t0 = -(r0 - pt100Out) / pente;
            for(int i = 1; i<=MaxIter; i++) {

                // Newton step t = t0 − f(t0)/f′(t0), using CVD as f and CVDprime as its
                // derivative.
                Double t = t0 - (CVD(t0, pt100Out, r0) / (CVDprime(t0, r0)));


                // Once converged, this branch writes both temperature fields itself and returns
                // early, skipping the shared display code at the end.
                if (Math.abs(t - t0) <= Epsilon) {

                    tempoutput = t;
                    Double tempF = ((tempoutput * 1.8) + 32);
                    degC.setText(String.format(Locale.UK, "%.2f", tempoutput));
                    degF.setText(String.format(Locale.UK, "%.2f", tempF));
                    return tempoutput;
                }

                t0 = t;
            }


        } else if (pt100Out > r0) {

            // Solves B·t² + A·t + (1 − R/R0) = 0 with the quadratic formula. B is negative, so
            // taking +sqrt gives the root near the sensor range. Example: 138.5055 ohms gives 100
            // °C.
            tempoutput = (-coef_a + Math.sqrt(Math.pow(coef_a, 2) - 4 * coef_b * (1 - pt100Out / r0))) / (2 * coef_b);

        }
        // Multiplying by 1.8 is the same as 9/5.
        Double tempF = ((tempoutput * 1.8) + 32);
        degC.setText(String.format(Locale.UK, "%.2f", tempoutput));
        degF.setText(String.format(Locale.UK, "%.2f", tempF));

        return tempoutput;


    }








    /**
     * Returns the difference between the formula's resistance at t and Rt, which is zero at the
     * solution. The C term is always included because only the below-zero Newton branch calls
     * this.
     */
    public double CVD(Double t, Double Rt, Double r0){

        Double coef_a = 0.0039083;
        Double coef_b = -0.000000577500;
        Double coef_c = -0.00000000000418301;

        return ((r0 * (1 + (coef_a * t) + (coef_b * Math.pow(t, 2)) + (coef_c * (t-100) * (Math.pow(t, 3)))) - (Rt)));

    }

    /**
     * Derivative of CVD with respect to t. The C term's derivative comes from d/dt[(t − 100)·t³] =
     * 4t³ − 300t².
     */
    public double CVDprime(Double t, Double R0){
        Double coef_a = 0.0039083;
        Double coef_b = -0.000000577500;
        Double coef_c = -0.00000000000418301;
        return R0 *(coef_a + 2*coef_b*t - 300*coef_c*Math.pow(t, 2) + 4*coef_c*Math.pow(t,3));
    }











    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        // Only the About item is handled here. Every item, About included, is also passed on to
        // the superclass below.
        switch (id) {

            case R.id.about:
                Intent aboutIntent = new Intent(getApplicationContext(), About.class);
                startActivity(aboutIntent);
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
