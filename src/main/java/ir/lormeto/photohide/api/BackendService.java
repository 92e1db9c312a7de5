package ir.lormeto.photohide.api;

import c.b.n;

import com.google.a.o;

/**
 * Both endpoints take a JSON object as the request body and return a JSON object.
 */
public interface BackendService {

    @n(a = "putData.php")
    c.b_2<o> putData(@c.b.a_2 o data);

    @n(a = "checkVersion.php")
    c.b_2<o> checkVersion(@c.b.a_2 o data);

}
