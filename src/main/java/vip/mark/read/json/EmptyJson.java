/*
 * Class with no fields, for responses whose body carries nothing needed.
 */
package vip.mark.read.json;

public class EmptyJson {
}
