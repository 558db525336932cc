/* Stand-in for Google Play games services' GameRequestBuffer (not served here): loaded requests. */
package com.google.android.gms.games.request;

import java.util.ArrayList;

public class GameRequestBuffer extends ArrayList<GameRequest> {
}
