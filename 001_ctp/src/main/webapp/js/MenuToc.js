// 菜单树: JspMenu 输出的脚本用 makeFolder/makeItem 建节点, insertNode 挂到父节点,
// display 显示根节点之下的树, expandAll 展开全部; 点击 +/- 展开或收起目录。
function SmartMenuToc_toc(name) {
  this.name = name;
  this.nodes = [];
}

SmartMenuToc_toc.prototype.makeNode = function (title, href, target, folder) {
  var node = {id: this.nodes.length, title: title, href: href, target: target, folder: folder, open: false, children: []};
  this.nodes.push(node);
  return node;
};

SmartMenuToc_toc.prototype.makeFolder = function (title, href, target, icon) {
  return this.makeNode(title, href, target, true);
};

SmartMenuToc_toc.prototype.makeItem = function (title, href, target, icon, icon2) {
  return this.makeNode(title, href, target, false);
};

SmartMenuToc_toc.prototype.insertNode = function (parent, child) {
  parent.children.push(child);
};

SmartMenuToc_toc.prototype.display = function (root, level) {
  this.root = root;
  root.open = true;
  document.write('<div id="' + this.name + '_toc"></div>');
  this.render();
};

SmartMenuToc_toc.prototype.expandAll = function () {
  for (var i = 0; i < this.nodes.length; i++) {
    this.nodes[i].open = true;
  }
  this.render();
};

SmartMenuToc_toc.prototype.toggle = function (id) {
  this.nodes[id].open = !this.nodes[id].open;
  this.render();
};

SmartMenuToc_toc.prototype.render = function () {
  document.getElementById(this.name + '_toc').innerHTML =
      this.showRoot ? '<ul>' + this.html(this.root) + '</ul>' : this.childrenHtml(this.root);
};

SmartMenuToc_toc.prototype.childrenHtml = function (node) {
  var s = '<ul>';
  for (var i = 0; i < node.children.length; i++) {
    s += this.html(node.children[i]);
  }
  return s + '</ul>';
};

SmartMenuToc_toc.prototype.html = function (node) {
  var link = node.href && this.showTextLinks;
  var style = node.folder ? (link ? this.styleItemFolderLink : this.styleItemFolderNoLink)
      : (link ? this.styleItemLink : this.styleItemNoLink);
  var s = '<li>';
  if (this.showIcons) {
    s += '<img src="' + (node.folder ? (node.open ? this.iconFolderExpanded : this.iconFolderCollapsed) : this.iconItem)
        + '" width="' + this.iconWidth + '" height="' + this.iconHeight + '">';
  }
  if (node.folder) {
    s += '<a class="' + this.styleItemFolderNoLink + '" href="javascript:' + this.name + '.toggle(' + node.id + ')">'
        + (node.open ? '-' : '+') + '</a> ';
  }
  s += link ? '<a class="' + style + '" href="' + node.href + '" target="' + node.target + '">' + node.title + '</a>'
      : '<span class="' + style + '">' + node.title + '</span>';
  if (node.folder && node.open) {
    s += this.childrenHtml(node);
  }
  return s + '</li>';
};
