// Stand-in back end for tests and the start command, not part of the app: one endpoint.
package stubs;

/** One endpoint of the stand-in back ends. */
public interface Handler {
    Reply handle(Call call) throws Exception;
}
