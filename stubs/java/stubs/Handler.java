package stubs;

/** One endpoint of the stand-in back ends. */
public interface Handler {
    Reply handle(Call call) throws Exception;
}
