package com.soldanor.session;

import com.soldanor.core.ServerException;
import com.soldanor.dispatch.CollectorInfo;
import com.soldanor.dispatch.Frame;
import com.soldanor.protocol.ProtocolException;
import com.soldanor.protocol.RetryableException;
import com.soldanor.protocol.handling.HandlingException;
import com.soldanor.protocol.transfer.TransferException;

import java.io.IOException;

/**
 * Processes requests.
 */
public interface RequestHandler {

  /**
   * Processes the specified request.
   *
   * @param   request
   *          the request to process
   * @param   collectorInfo
   *          collector info
   * @return  the resulting frame
   */
  Frame process(HandlingContext request, CollectorInfo collectorInfo) throws ServerException, ProtocolException,
          RequestException, HandlingException, TransferException, IOException, RetryableException;
}
