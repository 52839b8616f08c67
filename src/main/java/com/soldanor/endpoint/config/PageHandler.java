package com.soldanor.endpoint.config;

import com.soldanor.core.ServerException;
import com.soldanor.net.server.HeaderSet;
import com.soldanor.protocol.FlagSetting;
import com.soldanor.protocol.http.Exchange;
import com.soldanor.protocol.http.Response;
import com.soldanor.util.TextLine;

import java.io.File;
import java.nio.file.Path;

/**
 * Serves a static page on a listener without sessions: for "/" the index page, else the default
 * page; for another path the file at that path in the listener's page directory; the error page
 * when there is no such page.
 */
public class PageHandler extends FileHandler {

    private final Exchange exchange;
    private final Response response;
    private final Path directory;

    public PageHandler(Exchange exchange, Response response, File directory) {
        super(exchange.getRequest());
        this.exchange = exchange;
        this.response = response;
        this.directory = directory == null ? null : directory.toPath().toAbsolutePath().normalize();
    }

    @Override
    public boolean produceBody() throws ServerException, FlagSetting, HandlerException {
        String path = this.exchange.getRequest().getPath();
        try {
            if (path.equals("/")) {
                try {
                    serveIndexPage(this.exchange, this.response);
                } catch (ServerException noIndexPage) {
                    serveDefaultPage(this.exchange, this.response);
                }
                return true;
            }
            Path file = this.directory == null ? null : this.directory.resolve(path.substring(1)).normalize();
            if (file != null && file.startsWith(this.directory) && file.toFile().isFile()) {
                serveFile(TextLine.of(file.toString()), new HeaderSet(this.exchange.getHeaders()), this.exchange,
                    this.response, file.toFile().length());
                return true;
            }
        } catch (ServerException noPage) {
            this.response.prepare(4);
        }
        writeErrorPage(this.exchange, this.response, this.logger);
        return true;
    }
}
