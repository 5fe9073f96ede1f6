/**
 * Boolean value toggler.
 *
 */

interface BooleanListener
{
    /**
     * Called when the state has changed.
     *
     * @param state set when the state is "on"
     */
    void onToggle(boolean state);
}
