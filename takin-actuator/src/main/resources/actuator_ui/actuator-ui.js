// 菜单把管理端点的 context path 放在 # 之后
var base = '..' + decodeURIComponent(location.hash.substring(1));

function request(path, method) {
    return fetch(base + path, {method: method || 'GET'}).then(function (r) {
        if (!r.ok) throw new Error(r.status + ' ' + r.statusText);
        return r.json();
    }).catch(function (e) {
        document.getElementById('message').textContent = path + ': ' + e.message;
    });
}

// 把对象数组显示为表格；check 为真时每行前加一个复选框，值为 id
function showTable(rows, columns, check) {
    var table = document.getElementById('table');
    table.innerHTML = '';
    var head = table.insertRow();
    (check ? [''] : []).concat(columns).forEach(function (c) {
        head.appendChild(document.createElement('th')).textContent = c;
    });
    (rows || []).forEach(function (row) {
        var tr = table.insertRow();
        if (check) {
            var box = tr.insertCell().appendChild(document.createElement('input'));
            box.type = 'checkbox';
            box.value = row.id;
        }
        columns.forEach(function (c) {
            var v = row[c];
            tr.insertCell().textContent = typeof v === 'object' && v !== null ? JSON.stringify(v) : v;
        });
    });
}

// db-queue 页面共用：消息列、表序号和条数、表下拉框
var queueColumns = ['id', 'type', 'data', 'retryTimes', 'createTime', 'error'];

function queueQuery() {
    return '?index=' + document.getElementById('index').value + '&limit=' + document.getElementById('limit').value;
}

function loadTables(load) {
    request('/db_queue/getTableCount').then(function (count) {
        for (var i = 0; i < count; i++) {
            document.getElementById('index').add(new Option(i, i));
        }
        load();
    });
}
