/*
 * R8's name for a class that StatusComponents builds once, when it loads, over a ValueProvider(20),
 * and that nothing reads. No file tells more of it than that it holds that provider.
 */
package b1

class y_2(val provider: Any)
