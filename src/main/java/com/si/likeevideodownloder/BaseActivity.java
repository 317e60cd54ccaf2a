/*
 * Base activity that hands subclasses the application singleton as myApp.
 */
package com.si.likeevideodownloder;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
    public MyApp myApp = MyApp.getInstance();
}
