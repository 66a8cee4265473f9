package gifdecoder;

/**
 * The data of one frame, held in GifFrame's frame list.
 */
public class FrameData {
}
