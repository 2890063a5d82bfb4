package com.galtemex.pengelolaberkasfile.connection;

import android.content.Context;

/**
 * Keeps the context that network checks are made from; the screens and the receiver only create
 * it.
 */
public class ConnectionDetector {
    private Context _context;

    public ConnectionDetector(Context context) {
        this._context = context;
    }
}
