/*
 * Turns the success or failure of a network task that loads a VAST wrapper into one ParseResult
 * for the consumer, so callers handle both outcomes through a single callback.
 */
package com.smaato.sdk.video.vast.build;

import androidx.annotation.NonNull;

import com.smaato.sdk.core.Task;
import com.smaato.sdk.core.log.LogDomain;
import com.smaato.sdk.core.log.Logger;
import com.smaato.sdk.core.network.NetworkClient;
import com.smaato.sdk.video.fi.NonNullConsumer;
import com.smaato.sdk.video.vast.model.Wrapper;
import com.smaato.sdk.video.vast.parser.ParseResult;

final class WrapperTaskListener implements Task.Listener<ParseResult, NetworkClient.Error> {

    final WrapperLoader loader;
    final NonNullConsumer<ParseResult> consumer;
    /**
     * The wrapper's vastAdTagUri is read only to build the failure message.
     */
    final Wrapper wrapper;
    final Logger logger;

    WrapperTaskListener(WrapperLoader loader, NonNullConsumer<ParseResult> consumer, Wrapper wrapper, Logger logger) {
        this.loader = loader;
        this.consumer = consumer;
        this.wrapper = wrapper;
        this.logger = logger;
    }

    @Override
    public final void onFailure(@NonNull Task task, @NonNull NetworkClient.Error error) {
        // The same text is logged and also passed to the error mapper, so the log and the reported
        // error describe the failure alike.
        String errorMessage = String.format("Failed to load Vast url: %s due to error: %s", wrapper.vastAdTagUri, error);
        logger.error(LogDomain.VAST, errorMessage);
        WrapperLoaderErrorMapper errorMapper = loader.errorMapper;
        // A network failure becomes an error ParseResult tagged "Wrapper" instead of being raised.
        consumer.accept(ParseResult.error("Wrapper", WrapperLoaderErrorMapper.map(error, errorMessage)));
    }

    @Override
    public final void onSuccess(@NonNull Task task, @NonNull ParseResult result) {
        // On success the task's ParseResult reaches the consumer unchanged.
        consumer.accept(result);
    }
}
