// Page side of the app's JS bridge; the app runs this script after each page has loaded.
// The page calls the app with WebViewJavascriptBridge.callHandler(name, data, callback) and
// registers handlers the app may call with registerHandler(name, handler).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var QUEUE_URL = 'yy://__QUEUE_MESSAGE__/';
    var RETURN_URL = 'yy://return/_fetchQueue/';
    var sendQueue = [];
    var receiveQueue = [];
    var handlers = {};
    var callbacks = {};
    var defaultHandler = null;
    var nextId = 1;

    function newFrame() {
        var frame = document.createElement('iframe');
        frame.style.display = 'none';
        document.documentElement.appendChild(frame);
        return frame;
    }
    var queueFrame = newFrame();
    var returnFrame = newFrame();

    // Queues a message and tells the app there is something to fetch.
    function doSend(message, callback) {
        if (callback) {
            var callbackId = 'cb_' + (nextId++) + '_' + new Date().getTime();
            callbacks[callbackId] = callback;
            message.callbackId = callbackId;
        }
        sendQueue.push(message);
        queueFrame.src = QUEUE_URL;
    }

    // Called by the app: hands over the queued messages.
    function fetchQueue() {
        var queue = JSON.stringify(sendQueue);
        sendQueue = [];
        returnFrame.src = RETURN_URL + encodeURIComponent(queue);
    }

    function dispatch(message) {
        if (message.responseId) {
            // Kept after the first answer: a handler such as chooseImage answers more than once.
            var callback = callbacks[message.responseId];
            if (callback) {
                callback(message.responseData);
            }
            return;
        }
        var responseCallback = function () {};
        if (message.callbackId) {
            var responseId = message.callbackId;
            responseCallback = function (responseData) {
                doSend({responseId: responseId, responseData: responseData});
            };
        }
        var handler = message.handlerName ? handlers[message.handlerName] : defaultHandler;
        if (handler) {
            handler(message.data, responseCallback);
        }
    }

    // Called by the app with one message as JSON text. Answers to the page's calls are delivered
    // at once; calls of the page's handlers wait until the page has called init.
    function handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        if (receiveQueue && !message.responseId) {
            receiveQueue.push(message);
            return;
        }
        setTimeout(function () {
            dispatch(message);
        }, 0);
    }

    function init(handler) {
        defaultHandler = handler || null;
        var queued = receiveQueue || [];
        receiveQueue = null;
        for (var i = 0; i < queued.length; i++) {
            dispatch(queued[i]);
        }
    }

    window.WebViewJavascriptBridge = {
        init: init,
        send: function (data, callback) {
            doSend({data: data}, callback);
        },
        registerHandler: function (handlerName, handler) {
            handlers[handlerName] = handler;
        },
        callHandler: function (handlerName, data, callback) {
            doSend({handlerName: handlerName, data: data}, callback);
        },
        _fetchQueue: fetchQueue,
        _handleMessageFromNative: handleMessageFromNative
    };

    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady', false, false);
    readyEvent.bridge = window.WebViewJavascriptBridge;
    document.dispatchEvent(readyEvent);
})();
