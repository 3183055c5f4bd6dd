/*
 * Callback contract that receives an int id and a String name for a click.
 */
package app.alrerex.activity;

public interface ListonClickInterface {

    void setClick(int id, String name);
}
