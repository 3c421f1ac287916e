/*
 * Adds nothing to AppHost; it only makes the abstract host instantiable.
 */
package unnamed;

public class ReaderActivity extends AppHost {

}
