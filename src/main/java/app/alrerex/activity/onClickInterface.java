/*
 * Callback contract that receives only an int id for a click.
 */
package app.alrerex.activity;

public interface onClickInterface {
    void setClick(int id);
}
