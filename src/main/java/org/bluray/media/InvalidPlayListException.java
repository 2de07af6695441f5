package org.bluray.media;

// An IOException here: bd.DataSource.connect() (throws IOException) throws it.
public class InvalidPlayListException extends java.io.IOException {

    public InvalidPlayListException() {
        super();
    }

    public InvalidPlayListException(String reason) {
        super(reason);
    }
}
