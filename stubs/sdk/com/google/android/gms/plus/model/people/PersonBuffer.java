/* Stand-in for Google+'s PersonBuffer (not served here): loaded people. */
package com.google.android.gms.plus.model.people;

import java.util.ArrayList;

public class PersonBuffer extends ArrayList<Person> {
}
