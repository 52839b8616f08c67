package com.soldanor.processing.sequencing;

/**
 * The service that sequences a session's requests, one shared instance, loaded by
 * {@link com.soldanor.session.ClientSession}.
 */
public class SequenceService {
}
