// Script of the magazine pages; the magazine player copies it to js/ beside the pages it unpacks.
// The text size that the reader asks for: at load (?fontsize= of the page's address) and on a
// change (javascript:changeFontSize('n')); a tapped picture opens the article's pictures
// (the player's Android.actionPopPictures).
function changeFontSize(size) {
    if (size > 0) {
        document.body.style.fontSize = size + 'px';
    }
}

window.addEventListener('load', function () {
    var size = /[?&]fontsize=(\d+)/.exec(location.search);
    if (size) {
        changeFontSize(size[1]);
    }
});

document.addEventListener('click', function (event) {
    if (event.target.tagName == 'IMG' && window.Android) {
        var path = location.pathname.split('/');
        Android.actionPopPictures(path[path.length - 2] + '/' + path[path.length - 1]);
    }
});
